package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import java.util.HashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.CSAsynchronousPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;

/**
 * (Asynchronous) Facade implemented by a server! The implementation of a server
 * is transformed into a Facade.
 * 
 * An asynchronous connection = asynchronous invocation + catching thread
 * 
 */
public abstract class ServerFacade<D2 extends TScopeID, P extends CSAsynchronousPrimitive> extends
        AsynchronousConnection<P> {

	/**
	 * The facade name!
	 */
	protected String serviceName;

	/**
	 * Client operations keyed by scope identifier. getOperations hands out this map itself, so
	 * callers can modify it.
	 */
	protected HashMap<D2, ClientOperation> operations = new HashMap<D2, ClientOperation>();

	public ServerFacade(final int platformId) {
		super(platformId);
	}

	/**
	 * Activate the facade, that is to say start to catch invocation.
	 * 
	 * @throws Exception
	 */
	public abstract void startFacade() throws Exception;

	public abstract void stopFacade() throws Exception;

	public String getFacadeName() {
		return serviceName;
	}

	public HashMap<D2, ClientOperation> getOperations() {
		return operations;
	}

	@Override
	public void close() throws ConnectionException {
		// The generic connection is closed before the facade stops. A failure while stopping is
		// wrapped in ConnectionException after the super close has already run.
		super.close();
		try {
			this.stopFacade();
		} catch (final Exception e) {
			throw new ConnectionException(e);
		}
	}
}
