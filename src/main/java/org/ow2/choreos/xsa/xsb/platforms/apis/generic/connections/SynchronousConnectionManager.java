package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * Opens and keeps the synchronous connections of a platform, one for each system. One manager
 * is registered for each platform.
 * 
 * @param <D>
 * The type of the definitions.
 * @param <O>
 * The type of the connections.
 */
public abstract class SynchronousConnectionManager<D extends CachedDefinition<?>, O extends SynchronousConnection<D, ?, ?>> {

	protected static Map<Integer, SynchronousConnectionManager<?, ?>> instance = new ConcurrentHashMap<Integer, SynchronousConnectionManager<?, ?>>();

	protected int platformId;

	protected Map<String, O> connections = new ConcurrentHashMap<String, O>();

	public SynchronousConnectionManager(int platformId) {
		this.platformId = platformId;
		instance.put(platformId, this);
	}

	/**
	 * Opens a connection to the system, kept under its identifier.
	 */
	public O openSynchronousConnection(D definition) throws ConnectionException {
		O connection = createSynchronousConnection(definition);
		connections.put(definition.getId().getId(), connection);
		return connection;
	}

	protected abstract O createSynchronousConnection(D definition) throws ConnectionException;

	public O getSynchronousConnection(TSystemID system) {
		return connections.get(system.getId());
	}
}
