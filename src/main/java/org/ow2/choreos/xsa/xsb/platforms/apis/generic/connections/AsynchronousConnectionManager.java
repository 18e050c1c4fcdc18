package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * Accepts and keeps the asynchronous connections of a platform, one for each system, each also
 * found by the handles registered on it. One manager is registered for each platform.
 * 
 * @param <D>
 * The type of the definitions.
 * @param <F>
 * The type of the connections (a raw bound: callers name raw facades).
 */
@SuppressWarnings("rawtypes")
public abstract class AsynchronousConnectionManager<D extends CachedDefinition<?>, F extends AsynchronousConnection> {

	protected static Map<Integer, AsynchronousConnectionManager<?, ?>> instance = new ConcurrentHashMap<Integer, AsynchronousConnectionManager<?, ?>>();

	protected int platformId;

	/** Connections by system identifier and by handle. */
	protected Map<String, F> connections = new ConcurrentHashMap<String, F>();

	public AsynchronousConnectionManager(int platformId) {
		this.platformId = platformId;
		instance.put(platformId, this);
	}

	public static AsynchronousConnectionManager<?, ?> getInstance(int platformId) {
		return instance.get(platformId);
	}

	/**
	 * Accepts a connection for the system, kept under its identifier.
	 */
	public F acceptAsynchronousConnection(D definition) throws ConnectionException {
		F connection = createAsynchronousConnection(definition);
		connections.put(definition.getId().getId(), connection);
		return connection;
	}

	protected abstract F createAsynchronousConnection(D definition) throws ConnectionException;

	public F getAsynchronousConnection(String id) {
		return connections.get(id);
	}

	public F getAsynchronousConnection(TSystemID system) {
		return getAsynchronousConnection(system.getId());
	}

	/**
	 * Removes the system's connection and closes it.
	 */
	public void closeAsynchronousConnection(TSystemID system) throws ConnectionException {
		F connection = connections.remove(system.getId());
		if (connection != null) {
			connection.close();
		}
	}

	public void register(String handle, F connection) {
		connections.put(handle, connection);
	}

	public void unregister(String handle) {
		connections.remove(handle);
	}
}
