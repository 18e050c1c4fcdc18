package org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.SynchronizationException;

/**
 * A latch between threads that can be reused: once notified or released, it lets every waiter
 * through until it is reset.
 */
public class Synchronizer {

	protected String name;

	protected boolean notified;

	protected boolean released;

	/** Value handed to the waiters by the notification. */
	protected Object value;

	/** Number of waiters that have returned since the last reset. */
	protected int returned;

	public Synchronizer(String name) {
		this.name = name;
	}

	/**
	 * Marks this synchronizer notified and wakes its waiters.
	 * 
	 * @param wait
	 * When true, blocks until a waiter has returned.
	 */
	public synchronized void notifyOn(boolean wait) throws SynchronizationException {
		int seen = returned;
		notified = true;
		notifyAll();
		while (wait && returned == seen && !released) {
			block("the notifier");
		}
	}

	/**
	 * Blocks until this synchronizer is notified or released.
	 * 
	 * @param id
	 * Identifier of the waiter, named by the exception of an interrupted wait.
	 * @return the notified value, null when released without one.
	 */
	public synchronized Object waitOn(String id) throws SynchronizationException {
		while (!notified && !released) {
			block(id);
		}
		returned++;
		notifyAll();
		return value;
	}

	/**
	 * Lets every waiter through, value or not.
	 */
	public synchronized void release() {
		released = true;
		notifyAll();
	}

	/**
	 * Clears all for the next use.
	 */
	public synchronized void reset() {
		notified = false;
		released = false;
		value = null;
		returned = 0;
	}

	private void block(String id) throws SynchronizationException {
		try {
			wait();
		} catch (InterruptedException e) {
			throw new SynchronizationException("Wait interrupted on " + name + " for " + id);
		}
	}
}
