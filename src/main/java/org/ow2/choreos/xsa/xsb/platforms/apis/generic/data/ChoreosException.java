package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

/**
 * Root of the platform API's exceptions. It is unchecked, so that a primitive may throw it from
 * any phase.
 */
public class ChoreosException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ChoreosException() {
	}

	public ChoreosException(String message) {
		super(message);
	}

	public ChoreosException(Throwable cause) {
		super(cause);
	}

	public ChoreosException(String message, Throwable cause) {
		super(message, cause);
	}
}
