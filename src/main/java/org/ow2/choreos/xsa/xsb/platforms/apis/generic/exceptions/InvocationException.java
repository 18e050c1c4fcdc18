package org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * Failure of an invocation of the underlying platform.
 */
public class InvocationException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public InvocationException(Throwable cause) {
		super(cause);
	}
}
