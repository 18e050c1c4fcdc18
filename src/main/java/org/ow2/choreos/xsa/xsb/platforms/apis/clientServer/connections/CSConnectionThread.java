package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionThread;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;

/**
 * Specification of a {@link ConnectionThread} for client-server interactions.
 */
public abstract class CSConnectionThread<IO, T extends SynchronousInvocation<IO>, D2 extends TScopeID> extends
		ConnectionThread<IO, T, D2, TSubscopeID> {

	/**
	 * Create a thread for a synchronous or asynchronous pulling invocation.
	 * 
	 * @param threadId
	 *            Identifier of the thread
	 * @param platformId
	 *            Platform identifier
	 */
	public CSConnectionThread(final String threadId, final int platformId) {
		// Only forwards to the superclass. The type arguments fix sub-scopes to TSubscopeID for
		// client-server threads.
		super(threadId, platformId);
	}
}
