/*
 * Tests the observable behaviour of ValuedSynchronizer. A notified value stays available to every
 * waiter until reset, and release lets waiters through with null. A notifier that asks to wait
 * stays blocked until a waiter returns, and an interrupted wait fails with an exception that names
 * both the synchronizer and the waiter.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.SynchronizationException;

public class SynchronizerTest {

	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh synchronizer.
	 */
	private final ValuedSynchronizer<String> synchronizer = new ValuedSynchronizer<String>("sync");

	/**
	 * The waiter thread writes this field; the test reads it only after join, which makes the
	 * write visible.
	 */
	private String got;

	@Test(timeout = 5000)
	public void notifiedLatchLetsEveryWaiterThroughUntilReset() throws Exception {
		synchronizer.notifyOn("value", false);
		assertEquals("value", synchronizer.waitOn("a"));
		assertEquals("value", synchronizer.waitOn("b"));
		synchronizer.reset();
		Thread waiter = new Thread(() -> got = synchronizer.waitOn("c"));
		waiter.start();
		// If the waiter is still alive after 200 ms, the reset has made waitOn block again.
		waiter.join(200);
		assertTrue(waiter.isAlive());
		synchronizer.notifyOn("next", false);
		waiter.join();
		assertEquals("next", got);
	}

	@Test(timeout = 5000)
	public void releaseLetsWaitersThroughWithoutValue() {
		synchronizer.release();
		assertNull(synchronizer.waitOn("a"));
	}

	@Test(timeout = 5000)
	public void waitingNotifierBlocksUntilAWaiterReturned() throws Exception {
		Thread notifier = new Thread(() -> synchronizer.notifyOn("value", true));
		notifier.start();
		// If the notifier is still alive after 200 ms, notifyOn with true has not returned while
		// no waiter has taken the value.
		notifier.join(200);
		assertTrue(notifier.isAlive());
		assertEquals("value", synchronizer.waitOn("a"));
		notifier.join();
	}

	@Test
	public void interruptedWaitNamesTheSynchronizerAndTheWaiter() {
		// Setting the interrupt flag before waitOn makes the wait fail at once instead of
		// blocking.
		Thread.currentThread().interrupt();
		SynchronizationException e = assertThrows(SynchronizationException.class, () -> synchronizer.waitOn("w1"));
		assertTrue(e.getMessage().contains("sync") && e.getMessage().contains("w1"));
	}
}
