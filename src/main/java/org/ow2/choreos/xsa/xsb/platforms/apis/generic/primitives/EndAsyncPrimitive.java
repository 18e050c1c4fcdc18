/*
 * Primitive whose process step asks the Platform registered under idPlatform to end what it
 * started under the handle. Its init binds the exchange and platform, then stores the receive id
 * as that handle.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * Ends what the platform started under a handle.
 */
public abstract class EndAsyncPrimitive extends MiddlewarePrimitive {

	public void init(String exchangeId, int platformId, String receiveId) {
		super.init(exchangeId, platformId);
		this.handle = receiveId;
	}

	@Override
	public void process() throws ChoreosException {
		Platform.getInstance(idPlatform).end(handle);
	}
}
