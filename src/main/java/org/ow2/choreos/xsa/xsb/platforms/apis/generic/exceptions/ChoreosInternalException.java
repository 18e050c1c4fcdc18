package org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * Internal failure of the platform API, such as a pool or a reflection failure.
 */
public class ChoreosInternalException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public ChoreosInternalException(Throwable cause) {
		super(cause);
	}
}
