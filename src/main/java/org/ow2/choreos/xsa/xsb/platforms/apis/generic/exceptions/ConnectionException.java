/*
 * Unchecked ChoreosException for connection failures, built from a cause with or without a
 * message; the connection classes and managers declare it.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * Failure of a connection.
 */
public class ConnectionException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public ConnectionException(Throwable cause) {
		super(cause);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
