package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.SynchronizationException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.Synchronizer;

/**
 * What the interpretation of a GA message gives: the primitives it created, the thread that runs
 * them and, for primitives that respond, their responses.
 */
public class GAFuture {

	protected MiddlewarePrimitive[] primitives;

	protected Synchronizer synchronizer;

	protected Thread thread;

	/** Whether the primitives respond. */
	protected boolean withResponse;

	public GAFuture(MiddlewarePrimitive[] primitives, Synchronizer synchronizer, Thread thread) {
		this.primitives = primitives;
		this.synchronizer = synchronizer;
		this.thread = thread;
	}

	public static GAFuture buildGAFuture(MiddlewarePrimitive primitive, Thread thread) {
		return buildGAFuture(new MiddlewarePrimitive[] { primitive }, thread);
	}

	public static GAFuture buildGAFuture(MiddlewarePrimitive[] primitives, Thread thread) {
		return new GAFuture(primitives, null, thread);
	}

	public static GAFuture buildGAFutureWithResponse(MiddlewarePrimitive primitive, Thread thread) {
		return buildGAFutureWithResponse(new MiddlewarePrimitive[] { primitive }, thread);
	}

	/**
	 * @param primitives
	 * {@link RespondingPrimitive}s.
	 */
	public static GAFuture buildGAFutureWithResponse(MiddlewarePrimitive[] primitives, Thread thread) {
		GAFuture future = buildGAFuture(primitives, thread);
		future.withResponse = true;
		return future;
	}

	/**
	 * Waits for the response of each primitive.
	 * 
	 * @return one response for each primitive, null for a released one; none for a future without
	 * response.
	 */
	@SuppressWarnings("rawtypes")
	public Object[] getResponses() throws SynchronizationException {
		if (!withResponse) {
			return new Object[0];
		}
		Object[] responses = new Object[primitives.length];
		for (int i = 0; i < primitives.length; i++) {
			responses[i] = ((RespondingPrimitive) primitives[i]).getResponseSynchronizer().waitOn("response " + i);
		}
		return responses;
	}

	public Thread getThread() {
		return thread;
	}

	public Synchronizer getSynchronizer() {
		return synchronizer;
	}
}
