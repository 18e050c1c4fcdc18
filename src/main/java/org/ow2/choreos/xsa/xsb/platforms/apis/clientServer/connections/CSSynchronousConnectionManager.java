/*
 * Client-server flavour of the synchronous connection manager, whose connections are
 * CSSynchronousConnection instances. Static helpers fetch the manager registered for a platform
 * id, or fetch that manager's connection for a system cast to CSSynchronousConnection.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

public abstract class CSSynchronousConnectionManager<D extends CachedCSDLDefinition<?>, O extends CSSynchronousConnection<D, ?>>
        extends SynchronousConnectionManager<D, O> {

	// Get the unique instance
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static CSSynchronousConnectionManager<CachedCSDLDefinition<?>, CSSynchronousConnection<CachedCSDLDefinition<?>, TScopeID>> getCSInstance(
	        final int platformId) {
		// A raw, unchecked cast of the per-platform instance; the type arguments are not checked
		// at runtime.
		return (CSSynchronousConnectionManager<CachedCSDLDefinition<?>, CSSynchronousConnection<CachedCSDLDefinition<?>, TScopeID>>) instance
		        .get(platformId);
	}

	/*
	 * Specific methods
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static CSSynchronousConnection getCSConnection(final TSystemID system, final int platformId) {
		// The connection found for the system must be a CSSynchronousConnection.
		return (CSSynchronousConnection) instance.get(platformId).getSynchronousConnection(system);
	}

	/*
	 * Initializations
	 */

	public CSSynchronousConnectionManager(final int platformId) {
		// All per-platform setup is left to SynchronousConnectionManager.
		super(platformId);
	}
}
