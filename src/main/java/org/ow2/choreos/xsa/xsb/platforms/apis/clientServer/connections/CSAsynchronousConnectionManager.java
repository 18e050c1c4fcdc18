/*
 * Specializes the asynchronous connection manager so that each connection it holds is a
 * ServerFacade. Static helpers look up the manager registered for a platform id in the inherited
 * instance store, and then a facade by system id. Accepting a definition builds the facade in the
 * parent class and then starts it. Deactivating a definition closes the connection stored under
 * that definition's id.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.CSAsynchronousPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

/**
 * Basic client-server asynchronous connection manager (specialize
 * {@link AsynchronousConnectionManager} for Client-server interactions).<br/>
 * In client-server asynchronous interactions, server are transformed into
 * facades. Thereby, this manager keeps track of {@link ServerFacade}.
 */
public abstract class CSAsynchronousConnectionManager<D extends CachedCSDLDefinition<?>, D2 extends TScopeID, F extends ServerFacade<D2, ?>> extends AsynchronousConnectionManager<D, F> {

	public CSAsynchronousConnectionManager(int platformId) {
		super(platformId);
	}

 	/**
 	 * The cast is unchecked, so the type arguments are not verified here; a mismatch only shows up
 	 * as a ClassCastException where the returned manager's members are used.
 	 */
 	@SuppressWarnings("unchecked")
	public static <D extends CachedCSDLDefinition<?>, D2 extends TScopeID, P extends CSAsynchronousPrimitive, F extends ServerFacade<D2, P>> CSAsynchronousConnectionManager<D, D2, F> getCSInstance(
			int platformId) {
		return (CSAsynchronousConnectionManager<D, D2, F>) instance
				.get(platformId);
	}

	/**
	 * Looks up a facade by its string system id through the manager registered for platformId. The
	 * result is raw, so callers cast it to their own facade type.
	 */
	public static ServerFacade getFacade(final String systemId, final int platformId) {
		return ((AsynchronousConnectionManager<?, ServerFacade>) instance
				.get(platformId)).getAsynchronousConnection(systemId);
	}

	/**
	 * Same lookup as the string overload, but keyed by a TSystemID.
	 */
	public static ServerFacade getFacade(final TSystemID system, final int platformId) {
		return ((AsynchronousConnectionManager<?, ServerFacade>) instance
				.get(platformId)).getAsynchronousConnection(system);
	}

	@SuppressWarnings("unchecked")
	public void desactivateFacade(final D definition) throws ConnectionException {
		// The facade is found and closed by the definition's id alone, so any definition with the
		// same id closes the same facade.
		this.closeAsynchronousConnection(definition.getId());
	}

	/**
	 * @param definition
	 * @return an interface that corresponds to the located system
	 * @throws ConnectionException 
	 */
	@Override
	public F acceptAsynchronousConnection(final D definition) throws ConnectionException {
		// The parent class builds the facade first, and only then is it started.
		final F facade = super.acceptAsynchronousConnection(definition);

		// startFacade may throw any Exception, unchecked ones included; all of them are wrapped in
		// ConnectionException, and the started facade is returned only on success.
		try {
			facade.startFacade();
		} catch (final Exception e) {
			throw new ConnectionException(e);
		}

		return facade;
	}
}
