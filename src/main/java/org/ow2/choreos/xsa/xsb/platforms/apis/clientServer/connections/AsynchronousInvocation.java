/*
 * Holds the state of one asynchronous client-server call as an Exchange. On top of the call id and
 * platform id, it carries where the call came from, the client operation it targets, and the
 * cached CSDL definition of that operation.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation;

public class AsynchronousInvocation<IO> extends Exchange<IO> {

	// Source
	protected SourceInvocation source;

	// Client operation
	protected ClientOperation clientOperation;

	// Definition of the operation in CSDL
	protected CachedOperation CSDLOperation;

	/**
	 * Both arguments go unchanged to Exchange; source, clientOperation and CSDLOperation stay null
	 * until their setters run.
	 */
	public AsynchronousInvocation(String callId, int platformId) {
		super(callId, platformId);
	}

	public SourceInvocation getSource() {
		return source;
	}

	public void setSource(SourceInvocation source) {
		this.source = source;
	}

	public ClientOperation getClientOperation() {
		return clientOperation;
	}

	public void setClientOperation(ClientOperation clientOperation) {
		this.clientOperation = clientOperation;
	}

	public CachedOperation getCSDLOperation() {
		return CSDLOperation;
	}

	public void setCSDLOperation(CachedOperation CSDLOperation) {
		this.CSDLOperation = CSDLOperation;
	}

}
