/*
 * Primitive whose init stores the receive id as its handle, and whose process step removes that
 * handle from the AsynchronousConnectionManager of its platform. Unlike EndAsyncPrimitive, it asks
 * the Platform itself to end nothing.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * Unregisters a handle from the platform's asynchronous connection manager.
 */
public abstract class EndHandlePrimitive extends MiddlewarePrimitive {

	public void init(String exchangeId, int platformId, String receiveId) {
		super.init(exchangeId, platformId);
		this.handle = receiveId;
	}

	@Override
	public void process() throws ChoreosException {
		AsynchronousConnectionManager.getInstance(idPlatform).unregister(handle);
	}
}
