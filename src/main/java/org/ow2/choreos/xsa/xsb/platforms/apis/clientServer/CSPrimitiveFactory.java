/*
 * Builds client-server middleware primitives by borrowing them from a keyed object pool whose key
 * is the primitive's class. Subclasses set the four class fields and implement the matching build
 * methods, which the inner pool factory calls when no idle object fits a key. init must run before
 * any create method, because init makes the pool. The batch methods borrow one invocation from
 * exchangePool and share it across all their primitives. Each create method wraps any failure in
 * ChoreosInternalException, reports it to the Logging aspect and rethrows it.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.Logging;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.AsynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.SynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.EndReceive;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Invoke;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.ReceiveAsync;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Send;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.SolicitAsync;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.PrimitiveFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.SyncPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

public abstract class CSPrimitiveFactory<IO, D extends CachedCSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, T1 extends SynchronousInvocation<IO>, T2 extends AsynchronousInvocation<IO>> 
extends PrimitiveFactory<IO, T1>{
	
	/**
	 * Pool keys; makeObject compares them by identity to choose a build method, so subclasses set
	 * them before any primitive is created.
	 */
	@SuppressWarnings("rawtypes")
	public Class sendClass;
	@SuppressWarnings("rawtypes")
	public Class invokeClass;
	@SuppressWarnings("rawtypes")
	public Class receiveAsyncClass;
	@SuppressWarnings("rawtypes")
	public Class solicitAsyncClass;
	
	
	public CSPrimitiveFactory(int idPlatform) {
		super(idPlatform);
	}
	
	@Override
	public void init() {
		super.init();
		// Must come after super.init(). The inner factory reads this factory's class fields and
		// exchangePool whenever it builds or passivates a primitive.
		primitivesPool = new GenericKeyedObjectPool(
			new CSPoolablePrimitiveFactory());
	}

	/**
	 * Start part for creation of middleware primitives
	 */
	public EndReceive createEndReceive(String idExchange, String handle) throws ChoreosInternalException{
		try {
			EndReceive result;
			try {
				// EndReceive has no subclass-specific type, so its own class serves as the key.
				result = (EndReceive) primitivesPool.borrowObject(EndReceive.class);
				// A pooled primitive can come back from an earlier exchange, so init binds it to
				// this exchange and platform before it is returned.
				result.init(idExchange, idPlatform, handle);
				return result;
			} catch(Exception e) {
				// Any pool or init failure becomes a ChoreosInternalException, which the outer
				// catch reports to the Logging aspect before rethrowing.
				throw new ChoreosInternalException(e);
			}
		} catch (ChoreosException ce) {
			Logging.aspectOf().afterThrowing(this, ce);
			throw ce;
		}
	}

	public Invoke<IO, D, D1, D2, T1> createInvoke(String idExchange, D definition, CachedOperation operation, DOMElement input, String correlation) throws ChoreosInternalException{
		try {
			Invoke<IO, D, D1, D2, T1> result;
			try {
				result = (Invoke<IO, D, D1, D2, T1>) primitivesPool.borrowObject(invokeClass);
				result.init(idExchange, idPlatform, definition, operation, input, correlation);
				return result;
			} catch(Exception e) {
				throw new ChoreosInternalException(e);
			}
		} catch (ChoreosException ce) {
			Logging.aspectOf().afterThrowing(this, ce);
			throw ce;
		}
	}
	
	/**
	 * Builds one invoke per input element, all sharing one invocation. Only the first element has
	 * the setup phase and only the last has the after-process phase. With one element, both flags
	 * land on the same primitive. An empty array fails at result[0] and ends as a
	 * ChoreosInternalException.
	 */
	public Invoke<IO, D, D1, D2, T1>[] createInvoke(String idExchange, D definition, CachedOperation operation, DOMElement[] input, String correlation) throws ChoreosInternalException{
		try {
			Invoke<IO, D, D1, D2, T1>[] result = new Invoke[input.length];
			try {
				// Borrowed once for the whole batch, so every element holds the same invocation
				// object.
				T1 invocation = exchangePool.borrowObject();
				for (int i=0; i <input.length; i++){
					// A failure here is already reported by the single-element call. The catch
					// below then wraps it again and reports it a second time.
					result[i] = createInvoke(idExchange, definition, operation, input[i], correlation);
					result[i].setInvocation(invocation);
					// Every element first has both flags cleared, so only the two assignments
					// after the loop set them.
					result[i].setSetupPhase(false);
					result[i].setAfterProcessPhase(false);
				}
				result[0].setSetupPhase(true);
				result[input.length-1].setAfterProcessPhase(true);
				return result;
			} catch(Exception e) {
				throw new ChoreosInternalException(e);
			}
		} catch (ChoreosException ce) {
			Logging.aspectOf().afterThrowing(this, ce);
			throw ce;
		}
	}
	
	
	/**
	 * Takes a handle instead of input, and is typed with the asynchronous invocation T2 rather
	 * than T1.
	 */
	public ReceiveAsync<IO, D, D1, D2, T2> createReceive(String idExchange, D definition, String handle, CachedOperation operation) throws ChoreosInternalException{
		try {
			ReceiveAsync<IO, D, D1, D2, T2> result;
			try {
				result = (ReceiveAsync<IO, D, D1, D2, T2>) primitivesPool.borrowObject(receiveAsyncClass);
				result.init(idExchange, idPlatform, definition, operation, handle);
				return result;
			} catch(Exception e) {
				throw new ChoreosInternalException(e);
			}
		} catch (ChoreosException ce) {
			Logging.aspectOf().afterThrowing(this, ce);
			throw ce;
		}
	}

	
	public Send<IO, D, D1, D2, T1> createSend(String idExchange, D definition, CachedOperation operation, DOMElement input) throws ChoreosInternalException {
		try {
			Send<IO, D, D1, D2, T1> result;
			try {
				result = (Send<IO, D, D1, D2, T1>) primitivesPool.borrowObject(sendClass);
				result.init(idExchange, idPlatform, definition, operation, input);
				return result;
			} catch (Exception e) {
				throw new ChoreosInternalException(e);
			}
		} catch (ChoreosException ce) {
			Logging.aspectOf().afterThrowing(this, ce);
			throw ce;
		}
	}
	
	
	/**
	 * Same batching as the array form of createInvoke: one shared invocation, the setup phase on
	 * the first send and the after-process phase on the last. An empty array ends as a
	 * ChoreosInternalException.
	 */
	public Send<IO, D, D1, D2, T1>[] createSend(String idExchange, D definition, CachedOperation operation, DOMElement[] input) throws ChoreosInternalException{
		try {
			Send<IO, D, D1, D2, T1>[] result = new Send[input.length];
			try {
				T1 invocation = exchangePool.borrowObject();
				for (int i=0; i <input.length; i++){
					result[i] = createSend(idExchange, definition, operation, input[i]);
					result[i].setInvocation(invocation);
					result[i].setSetupPhase(false);
					result[i].setAfterProcessPhase(false);
				}
				result[0].setSetupPhase(true);
				result[input.length-1].setAfterProcessPhase(true);
				return result;
			} catch (Exception e) {
				throw new ChoreosInternalException(e);
			}
		} catch (ChoreosException ce) {
			Logging.aspectOf().afterThrowing(this, ce);
			throw ce;
		}
	}
	
	
	/**
	 * Like createReceive, this is keyed by its own class field and typed with T2, and the handle
	 * is passed to init after the operation.
	 */
	public SolicitAsync<IO, D, D1, D2, T2> createSolicit(String idExchange, D definition, String handle, CachedOperation operation) throws ChoreosInternalException {
		try {
			SolicitAsync<IO, D, D1, D2, T2> result;
			try {
				result = (SolicitAsync<IO, D, D1, D2, T2>) primitivesPool.borrowObject(solicitAsyncClass);
				result.init(idExchange, idPlatform, definition, operation, handle);
				return result;
			} catch(Exception e) {
				throw new ChoreosInternalException(e);
			}
		} catch (ChoreosException ce) {
			Logging.aspectOf().afterThrowing(this, ce);
			throw ce;
		}
	}
	
	/**
	 * Called by the pool factory when no idle primitive exists for the key. The pool keeps and
	 * re-lends each object built here, so each call should return a distinct instance.
	 */
	protected abstract Send<IO, D, D1, D2, T1> buildSend();
	
	protected abstract Invoke<IO, D, D1, D2, T1> buildInvoke();

	protected abstract ReceiveAsync<IO, D, D1, D2, T2> buildReceiveAsync();

	protected abstract SolicitAsync<IO, D, D1, D2, T2> buildSolicitAsync();
	
	/**
	 * Not tied to a platform, so a default build is given; subclasses may override it.
	 */
	protected EndReceive buildEndReceive() {
		return new EndReceive();
	}
	
	/*
	 * Builds pooled primitives, keyed by their primitive class
	 */
	@SuppressWarnings("rawtypes")
	protected class CSPoolablePrimitiveFactory extends BaseKeyedPoolableObjectFactory<Class, MiddlewarePrimitive>{
		
		@Override
		public MiddlewarePrimitive makeObject(Class key) throws Exception{
			// Keys are tested in this order, so if two class fields held the same class, the
			// earlier branch wins. An unmatched key yields null.
			if (key == receiveAsyncClass){
				return buildReceiveAsync();
			} else if (key == solicitAsyncClass){
				return buildSolicitAsync();
			} else if (key == EndReceive.class){
				return buildEndReceive();
			} else if (key == sendClass){
				return buildSend();
			} else if (key == invokeClass){
				return buildInvoke();
			}
			return null;
		}
		
		/**
		 * Clears the primitive's exchange data and gives a synchronous primitive's invocation back
		 * to exchangePool. A batch shares one invocation: only its last primitive, the one with the
		 * after-process phase, gives it back.
		 */
		@Override
		public void passivateObject(Class key, MiddlewarePrimitive primitive) throws Exception {
			primitive.uninit();
			if (primitive instanceof SyncPrimitive && primitive.isAfterProcessPhase()){
				exchangePool.returnObject((T1) ((SyncPrimitive) primitive).getInvocation());
			}
		}
	}
}
