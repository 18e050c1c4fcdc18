package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * A synchronous connection to a system, with its threads by identifier.
 * 
 * @param <D>
 * The type of the definitions.
 * @param <D2>
 * The type of the scope identifiers.
 * @param <D3>
 * The type of the sub-scope identifiers.
 */
public abstract class SynchronousConnection<D extends CachedDefinition<?>, D2 extends TScopeID, D3> {

	protected D definition;

	protected int platformId;

	protected Map<String, ConnectionThread<?, ?, D2, D3>> threads = new ConcurrentHashMap<String, ConnectionThread<?, ?, D2, D3>>();

	public SynchronousConnection(D definition, int platformId) {
		this.definition = definition;
		this.platformId = platformId;
	}

	/**
	 * @return the thread with this identifier, made on first use and kept until it is released.
	 */
	public ConnectionThread<?, ?, D2, D3> getThread(String threadId) {
		return threads.computeIfAbsent(threadId, this::createThread);
	}

	public void releaseThread(String threadId) {
		threads.remove(threadId);
	}

	protected abstract ConnectionThread<?, ?, D2, D3> createThread(String threadId);
}
