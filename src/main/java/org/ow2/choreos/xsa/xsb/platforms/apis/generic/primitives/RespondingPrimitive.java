package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;

/**
 * A primitive that gives a response.
 * 
 * @param <R>
 * The type of the response.
 */
public interface RespondingPrimitive<R> {

	public ValuedSynchronizer<R> getResponseSynchronizer();
}
