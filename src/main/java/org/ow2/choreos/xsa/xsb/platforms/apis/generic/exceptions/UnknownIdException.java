/*
 * ChoreosException that carries only a message; the tests expect it for an unknown system,
 * operation, correlation, handle or pending-primitive id.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * An identifier that is not known.
 */
public class UnknownIdException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public UnknownIdException(String message) {
		super(message);
	}
}
