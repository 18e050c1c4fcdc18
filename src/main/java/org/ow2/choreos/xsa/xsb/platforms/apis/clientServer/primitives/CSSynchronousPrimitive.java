/*
 * Describes one synchronous client-server call to a located system. init records the target system
 * id, the operation id, the input XML and the cached operation; uninit clears them so the object
 * can be reused. The SyncPrimitive base drives the call through the overridden hooks: the thread
 * id is the exchange id, and the resource id is the operation id. The connection is looked up from
 * the destination on idPlatform, and scope resources are created on the thread with direction OUT.
 * init must run before these hooks, because they read destination and operation.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.SynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.Direction;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.SyncPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

public abstract class CSSynchronousPrimitive<IO, D extends CachedCSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, T extends SynchronousInvocation<IO>>
		extends SyncPrimitive<IO, D, T> implements CSPrimitive {

	/**
	 * Identifier of the destination.
	 */
	protected D1 destination;

	/**
	 * Operation identifier.
	 */
	protected D2 operation;

	/*
	 * Input XML message.
	 */
	protected DOMElement input;

	/**
	 * Operation.
	 */
	protected CachedOperation operationTarget;

	/**
	 * @param threadId
	 * @param platformId
	 * @param definition
	 * @param operation
	 * @param input
	 */
	public void init(final String threadId, final int platformId, final D definition,
			final CachedOperation operation, final DOMElement input) {
		// The base state is set first. destination and operation are then cast without a check
		// from the ids of the definition and the operation, so a wrong subtype fails only where
		// the value is used as D1 or D2.
		super.init(threadId, platformId, definition);

		this.destination = (D1) definition.getId();
		this.operation = (D2) operation.getOperationId();
		this.input = input;
		this.operationTarget = operation;
	}

	@Override
	public void uninit() {
		// After the fields are cleared, generateResourceId throws a NullPointerException until
		// init runs again, because operation is null.
		super.uninit();
		this.destination = null;
		this.operation = null;
		this.input = null;
		this.operationTarget = null;
	}

	public D1 getDestination() {
		return destination;
	}

	public void setDestination(final D1 pDestination) {
		destination = pDestination;
	}

	public D2 getOperation() {
		return operation;
	}

	public void setOperation(final D2 pOperation) {
		operation = pOperation;
	}

	public DOMElement getInput() {
		return input;
	}

	public void setInput(final DOMElement pInput) {
		input = pInput;
	}

	public CachedOperation getOperationTarget() {
		return operationTarget;
	}

	public void setOperationTarget(final CachedOperation pOperationTarget) {
		this.operationTarget = pOperationTarget;
	}

	/**
	 * Use the exchange identifier as thread identifier.
	 */
	@Override
	protected String generateThreadId() {
		// Every call made in the same exchange maps to the same thread id.
		return this.exchangeId;
	}

	/**
	 * Generate a resource identifier based on the operation identifier.
	 */
	@Override
	protected String generateResourceId() {
		// For example, an operation whose id is "getQuote" gives the resource id "getQuote".
		return this.operation.getId();
	}

	/**
	 * Retrieve the synchronous connection.
	 */
	@Override
	protected SynchronousConnection retrieveConnection() {

		// Get the located connection
		return CSSynchronousConnectionManager.getCSConnection(destination, idPlatform);
	}

	@Override
	protected void createScopeResources(final String datapath) throws ConnectionException {
		// Any failure in creating the resources, including runtime exceptions, is rethrown as a
		// ConnectionException that keeps the original message and cause.
		try {
			/**
			 * Resources need : - To generate a thread identities based on the
			 * call identifier - To generate a resources identifier depending on
			 * the operation identifier
			 */
			this.thread.createScopeRessources(this.operation, null, Direction.OUT, datapath);
		} catch (final Exception e) {
			throw new ConnectionException(e.getMessage(), e);
		}
	}
	
}
