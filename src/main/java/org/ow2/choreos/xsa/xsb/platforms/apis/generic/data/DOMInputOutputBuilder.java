package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * Converts data between the DOM elements of the GA messages and the underlying platform's type.
 * One builder is registered for each platform.
 * 
 * @param <IO>
 * The type of the input and output in the underlying platform.
 * @param <D>
 * The type of the definitions.
 */
public abstract class DOMInputOutputBuilder<IO, D extends CachedDefinition<?>> {

	protected static Map<Integer, DOMInputOutputBuilder<?, ?>> instance = new ConcurrentHashMap<Integer, DOMInputOutputBuilder<?, ?>>();

	public DOMInputOutputBuilder(int idPlatform) {
		instance.put(idPlatform, this);
	}

	@SuppressWarnings("unchecked")
	public static <IO, D extends CachedDefinition<?>> DOMInputOutputBuilder<IO, D> getInstance(int idPlatform) {
		return (DOMInputOutputBuilder<IO, D>) instance.get(idPlatform);
	}

	@SuppressWarnings("rawtypes")
	public abstract DOMElement toDOM(Object data, TArgument type, CachedDefinition definition, Object[] arguments) throws DataException;

	@SuppressWarnings("rawtypes")
	public abstract IO fromDOM(DOMElement element, TArgument type, CachedDefinition definition) throws DataException;
}
