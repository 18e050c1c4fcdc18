package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionThread;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * A synchronous primitive: it runs on a thread of a synchronous connection, and carries an
 * invocation.
 * 
 * @param <IO>
 * The type of the input and output in the underlying platform.
 * @param <D>
 * The type of the definitions.
 * @param <T>
 * The type of the invocation.
 */
public abstract class SyncPrimitive<IO, D extends CachedDefinition<?>, T extends Exchange<IO>> extends MiddlewarePrimitive {

	protected D definition;

	protected T invocation;

	@SuppressWarnings("rawtypes")
	protected ConnectionThread thread;

	public void init(String threadId, int platformId, D definition) {
		super.init(threadId, platformId);
		this.definition = definition;
	}

	/**
	 * The invocation is kept, so that the pool gives it back when it passivates the primitive.
	 */
	@Override
	public void uninit() {
		super.uninit();
		this.definition = null;
		this.thread = null;
	}

	public T getInvocation() {
		return invocation;
	}

	public void setInvocation(T invocation) {
		this.invocation = invocation;
	}

	protected abstract String generateThreadId();

	protected abstract String generateResourceId();

	@SuppressWarnings("rawtypes")
	protected abstract SynchronousConnection retrieveConnection();

	protected abstract void createScopeResources(String datapath) throws ConnectionException;

	/**
	 * Takes the connection's thread and creates the resources of the scope on it.
	 */
	@Override
	public void setUp() throws ChoreosException {
		thread = retrieveConnection().getThread(generateThreadId());
		createScopeResources(generateResourceId());
	}

	/**
	 * Gives the thread back to the connection.
	 */
	@Override
	public void afterProcess() throws ChoreosException {
		retrieveConnection().releaseThread(generateThreadId());
	}

	protected IO prepareInputMessage(T invocation, DOMElement input, DOMInputOutputBuilder<IO, D> ioBuilder) throws DataException {
		return ioBuilder.fromDOM(input, invocation.getInputType(), definition);
	}

	/**
	 * @return the arguments of the output's conversion: none.
	 */
	protected Object[] getToDOMArguments(T invocation) {
		return null;
	}
}
