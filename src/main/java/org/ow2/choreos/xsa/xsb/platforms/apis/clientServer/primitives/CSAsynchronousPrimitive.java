package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.AsynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.ServerFacade;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Callback;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.SynchronizationException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AsyncPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.SetHandlePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;

/**
 * Client-server asynchronous communication primitives.
 */
public abstract class CSAsynchronousPrimitive<IO, D extends CachedCSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, T extends AsynchronousInvocation<IO>>
		extends AsyncPrimitive<IO, D, T> implements CSPrimitive, RespondingPrimitive<TSetupGetResponse> {

	/**
	 * Used for sethandle primitive.
	 */
	protected CSSethandle setHandle;

	/**
	 * Facade linked to this primitive.
	 */
	protected ServerFacade<?, CSAsynchronousPrimitive> facade;

	/**
	 * Used for callback setting.
	 */
	protected ValuedSynchronizer<Callback> callbackSync = new ValuedSynchronizer<Callback>("wait for callback setting");

	/**
	 * Initialize a new client-server request primitive!
	 * 
	 * @param threadId
	 * @param platformId
	 * @param definition
	 * @param operation
	 * @param callId
	 */
	public void init(final String threadId, final int platformId, final D definition,
			final CachedOperation operation, final String callId) {
		// The definition is not passed up. The nested sethandle keeps it, and getOperation reads
		// it back from there.
		super.init(threadId, platformId, null, callId);

		// The sethandle is created once and reused across init and uninit cycles, since uninit
		// only resets it.
		if (this.setHandle == null)
			this.setHandle = new CSSethandle();

		// The sethandle receives threadId as its call identifier and callId as its execute
		// identifier.
		this.setHandle.init(threadId, platformId, callId, definition, operation);

		// Pattern for sethandle
		this.setupPhase = true;
		this.afterProcessPhase = true;
	}

	@Override
	public void uninit() {
		super.uninit();
		// The facade is dropped so that a reused primitive looks it up again in setUp. The
		// callback synchronizer is reset for the next cycle.
		this.facade = null;
		this.setHandle.uninit();
		this.callbackSync.reset();
	}

	/** Used to notify callback setting. */
	@Override
	public String[] getIds() {
		// One identifier derived from the handle, e.g. handle "42" gives "notification_42". The
		// nested sethandle returns the same ids, and process waits on the first one.
		return new String[] { getIdHandle(handle) };
	}

	@Override
	protected AsynchronousConnection<AsyncPrimitive<IO, D, T>> retrieveConnection() {
		// Same lookup as setUp, keyed by the source system identifier that init took from the
		// definition.
		return ((AsynchronousConnection<AsyncPrimitive<IO, D, T>>) CSAsynchronousConnectionManager.getFacade(
				setHandle.getSource(), idPlatform));
	}

	/**
	 * Get the identifier of an EXECUTE phase. It is a composition of the facade
	 * involved and the operation to react to.
	 * 
	 * @param server
	 *            {@link ServerFacade} identifier
	 * @param operation
	 *            Operation identifier
	 * @return
	 */
	public static String getIdScope(final TSystemID server, final TScopeID operation) {
		// Example: server "s1" and operation "op" give "notification_s1_op".
		return "notification_" + server.getId() + "_" + operation.getId();
	}

	/**
	 * @param callId
	 * @return
	 */
	public static String getIdHandle(final String callId) {
		return "notification_" + callId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setUp() throws ChoreosException {
		// Get the facade
		facade = (ServerFacade<?, CSAsynchronousPrimitive>) CSAsynchronousConnectionManager.getFacade(
				setHandle.getSource(), idPlatform);
	}

	/**
	 * Order matters: the sethandle registers the handle with the manager and runs, then this
	 * thread blocks until a callback is stored under the notification id. Only then is the
	 * primitive activated in the facade.
	 */
	@Override
	public void process() throws PrimitiveException {
		// handle a sethandle
		setHandle.process();

		// Wait for callback setting
		callback = callbackSync.waitOn(getIds()[0]);

		// Now register in the facade associated to this server
		try {
			// The facade must have been set by setUp beforehand, or this throws
			// NullPointerException. Connection failures are rethrown as PrimitiveException.
			facade.activateAsync(this, handle);
		} catch (final ConnectionException e) {
			throw new PrimitiveException(e);
		}
	}

	/**
	 * Nothing to do after processing, although init still enables this phase.
	 */
	@Override
	public void afterProcess() throws ChoreosException {
	}

	public ValuedSynchronizer<Callback> getCallbackSync() {
		return callbackSync;
	}

	public void setCallbackSync(final ValuedSynchronizer<Callback> pCallback) {
		callbackSync = pCallback;
	}

	public ValuedSynchronizer<TSetupGetResponse> getSetHandleResponse() {
		return setHandle.getResponseSetHandle();
	}
	
	/*
	 * To implement the visitor pattern, used when a response is received.
	 * 
	 * (non-Javadoc)
	 * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive#getResponseSynchronizer()
	 */
	@Override
	public ValuedSynchronizer<TSetupGetResponse> getResponseSynchronizer() {
		// Same synchronizer as getSetHandleResponse: responses are delivered to the sethandle.
		return setHandle.getResponseSetHandle();
	}

	public D2 getOperationId() {
		return setHandle.getOperation();
	}

	public CachedOperation getOperation() {
		// Resolves the cached operation from the definition held by the sethandle, using the
		// stored operation identifier.
		return setHandle.getDefinition().getScope(setHandle.getOperation());
	}

	/**
	 * Used to react to a new invocation.
	 * 
	 */
	protected class CSSethandle extends SetHandlePrimitive<D> {

		protected D1 source;
		protected D2 operation;

		/** Used to notify callback setting. */
		@Override
		public String[] getIds() {
			// Delegates so that the sethandle and its enclosing primitive share one notification
			// id.
			return CSAsynchronousPrimitive.this.getIds();
		}

		/*
		 * It only needs : - The system provider identifier. - The operation
		 * that is generating a new step. - The callback invoker identifier!
		 */
		public void init(final String callId, final int platformId, final String executeId, final D definition,
				final CachedOperation operation) {
			super.init(callId, platformId, executeId, definition);

			// Unchecked casts: the definition id must be a D1 and the operation id a D2, or a
			// later use fails.
			this.source = (D1) definition.getId();
			this.operation = (D2) operation.getOperationId();

			// Pattern for sethandle
			this.setupPhase = true;
			this.afterProcessPhase = true;
		}

		@Override
		public void uninit() {
			super.uninit();
			this.source = null;
			this.operation = null;
		}

		public D1 getSource() {
			return source;
		}

		public void setSource(final D1 pSource) {
			this.source = pSource;
		}

		public D2 getOperation() {
			return operation;
		}

		public void setOperation(final D2 pOperation) {
			this.operation = pOperation;
		}

		/**
		 * Note that the connection is only used for registration.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void process() throws PrimitiveException, SynchronizationException {
			// We register the callback invoker at this level
			final CSAsynchronousConnectionManager connectionsManager = CSAsynchronousConnectionManager
					.getCSInstance(idPlatform);

			// Get the server facade
			final ServerFacade facade = (ServerFacade) connectionsManager
					.getAsynchronousConnection(source);

			// Register the asynchronous invocation
			connectionsManager.register(handle, facade);

			// Now handle the sethandle itself
			super.process();
		}
	}
}
