/*
 * Base for the per-platform interpreters of GA messages: a subclass implements one interpret
 * method for each message kind and returns a GAFuture. The helpers resolve a main scope to a
 * registered system, build a scope identifier from a sub-scope and unpack message data into DOM
 * elements. Systems and callbacks live in concurrent maps, and a system must be added before
 * getSystem can find it.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TMainscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TData;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;

/**
 * Interprets the GA messages on a platform: it knows the platform's systems and the callbacks
 * that asynchronous receptions are handed to.
 * 
 * @param <D>
 * The type of the definitions.
 */
public abstract class GAPrimitiveInterpreter<D extends CachedDefinition<?>> {

	/**
	 * Read by getSystem to reject a registered system whose definition is of another type.
	 */
	protected Class<D> definitionClass;

	protected int idPlatform;

	/** Systems by identifier. */
	protected Map<String, ChoreosSystem> systems = new ConcurrentHashMap<String, ChoreosSystem>();

	/** Callbacks by identifier. */
	protected Map<String, Callback> callbacks = new ConcurrentHashMap<String, Callback>();

	public GAPrimitiveInterpreter(Class<D> definitionClass, int idPlatform) {
		this.definitionClass = definitionClass;
		this.idPlatform = idPlatform;
	}

	/**
	 * Registering a second callback under the same id replaces the first.
	 */
	public void registerCallback(String id, Callback callback) {
		callbacks.put(id, callback);
	}

	public void addSystem(ChoreosSystem system) {
		// Keyed by the string inside the definition's identifier; a system with the same
		// identifier replaces the earlier one.
		systems.put(system.getDefinition().getId().getId(), system);
	}

	/**
	 * @return the system of the main scope; one that is unknown, or whose definition this
	 * interpreter does not take, raises {@link UnknownIdException}.
	 */
	public ChoreosSystem getSystem(TMainscope mainscope) throws UnknownIdException {
		ChoreosSystem system = systems.get(mainscope.getId());
		// An absent id and a definition of another class give the same exception, so a system
		// stored in the map can still be reported as unknown.
		if (system == null || !definitionClass.isInstance(system.getDefinition())) {
			throw new UnknownIdException("No system found for the id " + mainscope.getId());
		}
		return system;
	}

	public TScopeID getScopeId(TSubscope subscope) {
		// A new TScopeID is built on each call, and only the sub-scope's id is copied into it.
		TScopeID scopeId = new TScopeID();
		scopeId.setId(subscope.getId());
		return scopeId;
	}

	public DOMElement[] convertData(TData data) {
		// The zero-length array lets toArray size the result from the list, so data with no
		// elements gives an empty array.
		return data.getAny().toArray(new DOMElement[0]);
	}

	public abstract GAFuture interpret(TPost primitive, String exchangeId) throws ChoreosException;

	public abstract GAFuture interpret(TSetupGet primitive, String exchangeId) throws ChoreosException;

	public abstract GAFuture interpret(TGetSync primitive, String exchangeId) throws ChoreosException;

	public abstract GAFuture interpret(TGetAsync primitive, String exchangeId) throws ChoreosException;

	public abstract GAFuture interpret(TEndGet primitive, String exchangeId) throws ChoreosException;

	public abstract GAFuture interpret(TEndGetAsync primitive, String exchangeId) throws ChoreosException;
}
