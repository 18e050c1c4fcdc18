/*
 * Translates generic-API messages into client-server middleware tasks, which a CSPrimitiveFactory
 * builds and the Platform instance for idPlatform runs on its threads. A post looks up the
 * operation in the system's cached definition and picks a Send or Invoke task from its semantic.
 * Request-response invokes are parked in pendingInvoke under their correlation. A later setupGet
 * either starts a receive or solicit task, or moves a parked invoke to a new handle. A getSync
 * then takes that invoke by handle and releases it, so the calls must arrive in the order post,
 * setupGet, getSync.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.CSAsynchronousPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.EndReceive;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Invoke;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.ReceiveAsync;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Send;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.SolicitAsync;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Callback;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.ChoreosSystem;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAFuture;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.ThreadScheduling;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.NotAllowedPrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.Synchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TMainscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;

/**
 * GA Primitive Interpreter for Client Server platforms
 * 
 * @param <D>
 */
public class CSPrimitiveInterpreter<D extends CachedCSDLDefinition<?>>
		extends GAPrimitiveInterpreter<D> {

	/**
	 * Kept alongside the superclass copy so that every interpret method can fetch its Platform
	 * through Platform.getInstance.
	 */
	protected int idPlatform;
	/**
	 * Holds request-response invoke tasks keyed by their correlation after a post, or by their
	 * handle after setupGet re-keys them; getSync removes the entry.
	 */
	protected HashMap<String, Invoke[]> pendingInvoke = new HashMap<String, Invoke[]>();
	protected CSPrimitiveFactory factory;

	/**
	 * Construct a new instance
	 * 
	 * @param factory
	 * @param definitionClass
	 * @param idPlatform
	 */
	public CSPrimitiveInterpreter(CSPrimitiveFactory factory,
			Class<D> definitionClass, int idPlatform) {
		super(definitionClass, idPlatform);
		this.factory = factory;
		// The factory is initialised once here; setFactory swaps the factory in without calling
		// init on the new one.
		this.factory.init();
		this.idPlatform = idPlatform;
	}

	/**
	 * Return the used factory
	 * 
	 * @return
	 */
	public CSPrimitiveFactory getFactory() {
		return factory;
	}

	/**
	 * Set the used factory
	 * 
	 * @param factory
	 */
	public void setFactory(CSPrimitiveFactory factory) {
		this.factory = factory;
	}

	/**
	 * @param definition
	 * @param scopeId
	 * @return
	 * @throws UnknownIdException
	 */
	protected CachedOperation getOperation(D definition, TSubscope scopeId)
			throws UnknownIdException {

		// Turns the subscope into a scope id and resolves it against the definition's cached
		// operations; a missing operation becomes an UnknownIdException.
		TScopeID operationId = getScopeId(scopeId);

		CachedOperation op = definition.getScope(operationId);

		if (op == null) {
			// Marshalling the id for the message can itself fail, so each marshalling error still
			// yields an UnknownIdException, just without the id text.
			try {
				throw new UnknownIdException(
						"No operation found for the id "
								+ definition.marshall(operationId).toString());
			} catch (ParserConfigurationException e) {
				throw new UnknownIdException("No operation found");
			} catch (JAXBException e) {
				throw new UnknownIdException("No operation found");
			}
		}

		return op;
	}

	@Override
	public GAFuture interpret(TEndGet primitive, String exchangeId)
			throws ChoreosException {
		// An endGet starts no task or thread; the returned future carries only a synchronizer
		// named "end".
		Synchronizer end = new Synchronizer("end");
		return new GAFuture(null, end, null);
	}

	@Override
	public GAFuture interpret(TGetAsync primitive, String exchangeId)
			throws ChoreosException {
		Platform p = Platform.getInstance(idPlatform);

		// Retrieve the asynchronous task
		String handle = primitive.getHandle();
		// The handle is reduced to the id under which the platform tracks pending primitives, and
		// only the first primitive in that list is used.
		String id = CSAsynchronousPrimitive.getIdHandle(handle);
		MiddlewarePrimitive[] prims = p.getPendingPrimitives(id);
		CSAsynchronousPrimitive cs = (CSAsynchronousPrimitive) prims[0];

		// Register the callback in synchronous way
		Callback callback = callbacks.get(primitive.getCallback());
		// The callback is looked up by name in the inherited callbacks map and attached to the
		// task's synchronous callback synchronizer.
		cs.getCallbackSync().notifyOn(callback, false);

		return GAFuture.buildGAFuture(cs, null);
	}

	@Override
	public GAFuture interpret(TGetSync primitive, String exchangeId)
			throws ChoreosException {

		// Retrieve the asynchronous task
		String handle = primitive.getHandle();
		// Removing the entry means a second getSync with the same handle finds nothing and throws.
		Invoke[] invoke = pendingInvoke.remove(handle);
		if (invoke == null) {
			throw new UnknownIdException("No invoke found for the handle "
					+ handle);
		}

		// Notify the end of the primitive
		for (int i = 0; i < invoke.length; i++) {
			// Every invoke in the array has its end primitive notified before the future with the
			// responses is built.
			invoke[i].getEndPrimitive().notifyOn(false);
		}

		return GAFuture.buildGAFutureWithResponse(invoke, null);
	}

	@Override
	public GAFuture interpret(TEndGetAsync primitive, String exchangeId)
			throws ChoreosException {
		Platform p = Platform.getInstance(idPlatform);

		// Retrieve the asynchronous task
		String handle = primitive.getHandle();
		// The end-receive task is scheduled with END and keyed by the handle of the receive it
		// closes.
		EndReceive endReceive = factory.createEndReceive(exchangeId, handle);
		Thread thread = p.execute(endReceive, factory, ThreadScheduling.END,
				handle);

		return GAFuture.buildGAFuture(endReceive, thread);
	}

	@Override
	public GAFuture interpret(TPost primitive, String exchangeId)
			throws ChoreosException {
		Platform p = Platform.getInstance(idPlatform);

		// Retrieve the CS system
		TMainscope mainscope = primitive.getScope().getMainscope();
		ChoreosSystem system = getSystem(mainscope);
		CachedCSDLDefinition<?> definition = (CachedCSDLDefinition<?>) system
				.getDefinition();

		// Retrieve the operation
		TSubscope subscope = primitive.getScope().getSubscope();
		CachedOperation op = getOperation((D) definition, subscope);
		DOMElement[] data = convertData(primitive.getData());
		TOperation operation = op.getOperation();

		// Create the task
		if (operation.getSemantic() == TSemantic.ONE_WAY) {
			Send[] send = factory.createSend(exchangeId, definition, op, data);

			// Assign task on a thread
			Thread thread = p.execute(send, factory, ThreadScheduling.SINGLE,
					null);
			return GAFuture.buildGAFuture(send, thread);
		} else if (operation.getSemantic() == TSemantic.REQUEST_RESPONSE) {
			String correlation = primitive.getCorrelation();
			Invoke[] invoke = factory.createInvoke(exchangeId, definition, op,
					data, correlation);
			// Stored before the thread starts, so a setupGet or getSync arriving while the invoke
			// is still running can still find it.
			pendingInvoke.put(correlation, invoke);

			// Assign task on a thread
			Thread thread = p.execute(invoke, factory, ThreadScheduling.SINGLE,
					correlation);

			return GAFuture.buildGAFuture(invoke, thread);
		} else {
			throw new NotAllowedPrimitiveException(
					"Post primitive is not allowed on the operation "
							+ operation + " on the serveur "
							+ definition.getId().getId());
		}
	}

	@Override
	public GAFuture interpret(TSetupGet primitive, String exchangeId)
			throws ChoreosException {
		Platform p = Platform.getInstance(idPlatform);

		String correlation = primitive.getCorrelation();
		String handle = primitive.getHandle();

		// There are three cases. A null correlation starts a new receive or solicit task. A
		// correlation that differs from the handle re-keys a pending invoke. A correlation equal
		// to the handle falls through to return null.
		if (correlation == null) {
			// Retrieve the CS system
			TMainscope mainscope = primitive.getScope().getMainscope();
			ChoreosSystem system = getSystem(mainscope);
			CachedCSDLDefinition<?> definition = (CachedCSDLDefinition<?>) system
					.getDefinition();

			// Retrieve the operation
			TSubscope subscope = primitive.getScope().getSubscope();
			CachedOperation op = getOperation((D) definition, subscope);
			TOperation operation = op.getOperation();

			// Only notification and solicit-response operations can be set up this way. Both are
			// scheduled with CREATE under the handle, and their futures are built to carry
			// responses.
			if (operation.getSemantic() == TSemantic.NOTIFICATION) {
				// Create the task
				ReceiveAsync receive = factory.createReceive(exchangeId,
						definition, handle, op);

				// Assign task on a thread
				Thread thread = p.execute(receive, factory,
						ThreadScheduling.CREATE, handle);

				return GAFuture.buildGAFutureWithResponse(receive, thread);
			} else if (operation.getSemantic() == TSemantic.SOLICIT_RESPONSE) {
				// Create the task
				SolicitAsync solicit = factory.createSolicit(exchangeId,
						definition, handle, op);

				// Assign task on a thread
				Thread thread = p.execute(solicit, factory,
						ThreadScheduling.CREATE, handle);

				return GAFuture.buildGAFutureWithResponse(solicit, thread);
			} else {
				throw new NotAllowedPrimitiveException(
						"SetupGet primitive is not allowed on the operation "
								+ operation.getScopeId().getValue().getId()
								+ " on the serveur "
								+ definition.getId().getId());
			}
		} else if (!correlation.equals(handle)) {
			// For example, a post with correlation "c1" stores its invokes under "c1". A setupGet
			// with correlation "c1" and handle "h1" moves them to "h1", so a getSync on "h1" finds
			// them.
			Invoke[] invoke = pendingInvoke.remove(correlation);

			if (invoke != null) {
				// Add the invoke with the new handle
				pendingInvoke.put(handle, invoke);

				// Here no new thread is started; the future wraps the invokes that are already
				// running.
				return GAFuture.buildGAFuture(invoke, null);
			} else {
				throw new UnknownIdException("No correlation " + correlation
						+ " found");
			}
		}

		// Reached when the correlation equals the handle, so the invoke stays under a key that a
		// later getSync on the handle will find.
		return null;
	}
}
