package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;

/**
 * A thread of a connection, on which the resources of scopes are created.
 * 
 * @param <IO>
 * The type of the input and output in the underlying platform.
 * @param <T>
 * The type of the invocation.
 * @param <D2>
 * The type of the scope identifiers.
 * @param <D3>
 * The type of the sub-scope identifiers.
 */
public abstract class ConnectionThread<IO, T extends Exchange<IO>, D2 extends TScopeID, D3> {

	protected String threadId;

	protected int platformId;

	public ConnectionThread(String threadId, int platformId) {
		this.threadId = threadId;
		this.platformId = platformId;
	}

	public abstract void createScopeRessources(D2 scope, D3 subscope, Direction direction, String datapath) throws ConnectionException;
}
