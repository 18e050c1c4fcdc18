package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;

/**
 * An asynchronous connection, with the primitives active on it by handle.
 * 
 * @param <P>
 * The type of the primitives.
 */
public abstract class AsynchronousConnection<P> {

	protected int platformId;

	protected Map<String, P> active = new ConcurrentHashMap<String, P>();

	public AsynchronousConnection(int platformId) {
		this.platformId = platformId;
	}

	public void activateAsync(P primitive, String handle) throws ConnectionException {
		active.put(handle, primitive);
	}

	public void deactivateAsync(String handle) throws ConnectionException {
		active.remove(handle);
	}

	/**
	 * Drops the active primitives.
	 */
	public void close() throws ConnectionException {
		active.clear();
	}
}
