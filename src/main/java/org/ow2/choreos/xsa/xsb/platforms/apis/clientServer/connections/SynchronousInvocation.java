/*
 * Marks an Exchange as a synchronous client-server invocation; it adds no state of its own.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;

public class SynchronousInvocation<IO> extends Exchange<IO> {

	public SynchronousInvocation(final String threadId, final int platformId) {
		super(threadId, platformId);
	}
}
