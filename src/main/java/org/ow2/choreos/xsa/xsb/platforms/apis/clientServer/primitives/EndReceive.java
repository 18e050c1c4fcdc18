/*
 * Ends an asynchronous reception. process first runs the EndAsyncPrimitive processing, and then
 * executes an inner end-handle primitive that shares this object's ids.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.SynchronizationException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.EndAsyncPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.EndHandlePrimitive;

public class EndReceive extends EndAsyncPrimitive implements CSPrimitive {

	/** Used to send an acknowledgment message at end of an asynchronous reception. */
	protected CSEndHandle endHandle;
	
	
	/**
	 * The end handle is built once and re-initialized on each init, so one EndReceive can be
	 * reused across receptions.
	 */
	public EndReceive() {
		endHandle = new CSEndHandle();
	}
	
	@Override
	public void init(final String exchangeId, final int platformId, final String receiveId) {
		super.init(exchangeId, platformId, receiveId);
		endHandle.init(exchangeId, platformId, receiveId);
	}
	
	@Override
	public void uninit() {
		super.uninit();
		endHandle.uninit();
	}

	@Override
	public void process() throws SynchronizationException, PrimitiveException {
		// Let the thread terminate
		super.process();

		// Send end handle
		try {
			// A ChoreosException from the end handle is only printed, so process still returns
			// normally.
			endHandle.execute();
		} catch (final ChoreosException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String[] getIds() {
		// The single id is built from handle. For example, a handle of "r1" gives "endReceive_r1".
		return new String[] { getId(handle) };
	}

	public static String getId(final String receiveId) {
		return "endReceive_" + receiveId;
	}
	
	protected class CSEndHandle extends EndHandlePrimitive {
		
		@Override
		public String[] getIds() {
			// The inner handle reports the outer primitive's ids, so both are addressed by the
			// same "endReceive_" key.
			return EndReceive.this.getIds();
		}
	}
}
