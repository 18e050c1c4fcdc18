package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.Logging;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * A platform of the service bus: it runs the primitives on threads, records those that run under
 * their identifiers and gives them back to their factory when they are done. Platforms are
 * registered by index.
 * 
 * @param <D>
 * The type of the definitions.
 */
public abstract class Platform<D extends CachedDefinition<?>> {

	protected static Map<Integer, Platform<?>> instance = new ConcurrentHashMap<Integer, Platform<?>>();

	protected String urn;

	protected int index;

	protected GAPrimitiveInterpreter<D> interpreter;

	/** The running primitives, by each of their identifiers. */
	protected Map<String, MiddlewarePrimitive[]> pending = new ConcurrentHashMap<String, MiddlewarePrimitive[]>();

	public Platform(String urn, int index) {
		this.urn = urn;
		this.index = index;
		instance.put(index, this);
	}

	public static Platform<?> getInstance(int index) {
		return instance.get(index);
	}

	public int getIndex() {
		return index;
	}

	public GAPrimitiveInterpreter<D> getInterpreter() {
		return interpreter;
	}

	public MiddlewarePrimitive[] getPendingPrimitives(String id) throws UnknownIdException {
		MiddlewarePrimitive[] primitives = pending.get(id);
		if (primitives == null) {
			throw new UnknownIdException("No primitive found for the id " + id);
		}
		return primitives;
	}

	@SuppressWarnings("rawtypes")
	public Thread execute(MiddlewarePrimitive primitive, PrimitiveFactory factory, ThreadScheduling scheduling, String id) {
		return execute(new MiddlewarePrimitive[] { primitive }, factory, scheduling, id);
	}

	/**
	 * Records the primitives under each of their identifiers (under id too, with CREATE), then
	 * executes them in order on a new thread. A failure is logged and ends the run. Then the
	 * records are dropped and the primitives given back to the factory.
	 * 
	 * @return the started thread.
	 */
	@SuppressWarnings("rawtypes")
	public Thread execute(final MiddlewarePrimitive[] primitives, final PrimitiveFactory factory, ThreadScheduling scheduling, String id) {
		final List<String> ids = new ArrayList<String>();
		for (MiddlewarePrimitive primitive : primitives) {
			ids.addAll(Arrays.asList(primitive.getIds()));
		}
		if (scheduling == ThreadScheduling.CREATE) {
			ids.add(id);
		}
		for (String key : ids) {
			pending.put(key, primitives);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (MiddlewarePrimitive primitive : primitives) {
						primitive.execute();
					}
				} catch (ChoreosException e) {
					Logging.aspectOf().afterThrowing(primitives[0], e);
				} finally {
					for (String key : ids) {
						pending.remove(key, primitives);
					}
					for (MiddlewarePrimitive primitive : primitives) {
						factory.release(primitive);
					}
				}
			}
		});
		thread.start();
		return thread;
	}

	/**
	 * Stops what was created under the identifier, and notifies its end.
	 */
	public void end(String id) throws ChoreosException {
		for (MiddlewarePrimitive primitive : getPendingPrimitives(id)) {
			primitive.stopProcess();
			primitive.getEndPrimitive().notifyOn(false);
		}
	}
}
