package org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.SynchronizationException;

/**
 * A {@link Synchronizer} whose notification hands a value to the waiters.
 * 
 * @param <V>
 * The type of the value.
 */
public class ValuedSynchronizer<V> extends Synchronizer {

	public ValuedSynchronizer(String name) {
		super(name);
	}

	public synchronized void notifyOn(V value, boolean wait) throws SynchronizationException {
		this.value = value;
		notifyOn(wait);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V waitOn(String id) throws SynchronizationException {
		return (V) super.waitOn(id);
	}
}
