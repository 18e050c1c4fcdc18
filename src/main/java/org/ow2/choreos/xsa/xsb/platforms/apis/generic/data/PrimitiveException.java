/*
 * Unchecked ChoreosException that wraps the cause of a primitive's failure.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

/**
 * Failure of a primitive.
 */
public class PrimitiveException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public PrimitiveException(Throwable cause) {
		super(cause);
	}
}
