package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Callback;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * An asynchronous primitive: active on an asynchronous connection under its handle, it hands
 * what it receives to its callback, and lives until its handle is ended.
 * 
 * @param <IO>
 * The type of the input and output in the underlying platform.
 * @param <D>
 * The type of the definitions.
 * @param <T>
 * The type of the invocation.
 */
public abstract class AsyncPrimitive<IO, D extends CachedDefinition<?>, T extends Exchange<IO>> extends MiddlewarePrimitive {

	protected D definition;

	protected Callback callback;

	public void init(String threadId, int platformId, D definition, String callId) {
		super.init(threadId, platformId);
		this.definition = definition;
		this.handle = callId;
		this.autoEnd = false;
	}

	@Override
	public void uninit() {
		super.uninit();
		this.definition = null;
		this.callback = null;
	}

	public Callback getCallback() {
		return callback;
	}

	protected abstract AsynchronousConnection<AsyncPrimitive<IO, D, T>> retrieveConnection();

	/**
	 * Deactivates the handle on the connection.
	 */
	@Override
	public void stopProcess() throws ChoreosException {
		retrieveConnection().deactivateAsync(handle);
	}
}
