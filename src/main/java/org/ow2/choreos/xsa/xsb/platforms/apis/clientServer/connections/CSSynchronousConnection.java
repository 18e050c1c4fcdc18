package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnection;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;

/**
 * Handles a client-server synchronous connection. This structures associate a
 * single {@link CSConnectionThread} and a socket.<br/>
 * <br/>
 * Additionally this connection may provide sub-connections: threads identified
 * by some sub-occurrence of its interactions.
 * 
 * @see SynchronousConnectionManager
 */
public abstract class CSSynchronousConnection<D extends CachedCSDLDefinition<?>, D2 extends TScopeID> extends
        SynchronousConnection<D, D2, TSubscopeID> {

	public CSSynchronousConnection(final D definition, final int platformId) {
		// Only forwards to the superclass. The client-server variant fixes the sub-connection key
		// type to TSubscopeID, so sub-connections are told apart by sub-scope.
		super(definition, platformId);
	}
}
