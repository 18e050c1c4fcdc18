/*
 * Primitive that answers a SetupGet. Its init binds the call id and platform, records the execute
 * id as the handle and keeps the definition. Its process step builds a TSetupGetResponse that
 * carries that handle and notifies it on responseSetHandle, where whoever waits on that
 * synchronizer receives it as the value.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.SystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;

/**
 * Answers a SetupGet with its handle.
 * 
 * @param <D>
 * The type of the definitions.
 */
public abstract class SetHandlePrimitive<D extends CachedDefinition<?>> extends MiddlewarePrimitive {

	protected D definition;

	/**
	 * Created once per instance and reset on each init, so a waiter after a later init cannot
	 * receive the response notified in an earlier run.
	 */
	protected ValuedSynchronizer<TSetupGetResponse> responseSetHandle = new ValuedSynchronizer<TSetupGetResponse>("set handle response");

	public void init(String callId, int platformId, String executeId, D definition) {
		super.init(callId, platformId);
		this.handle = executeId;
		this.definition = definition;
		this.responseSetHandle.reset();
	}

	@Override
	public void uninit() {
		super.uninit();
		this.definition = null;
	}

	public D getDefinition() {
		return definition;
	}

	public ValuedSynchronizer<TSetupGetResponse> getResponseSetHandle() {
		return responseSetHandle;
	}

	/**
	 * Notifies the response that carries the handle.
	 */
	@Override
	public void process() throws ChoreosException {
		TSetupGetResponse response = SystemFactory.gaMessageFactory.factory.createTSetupGetResponse();
		response.setHandle(handle);
		// With false, notifyOn returns at once instead of blocking until a waiter has returned, so
		// process finishes even when no one is waiting yet.
		responseSetHandle.notifyOn(response, false);
	}
}
