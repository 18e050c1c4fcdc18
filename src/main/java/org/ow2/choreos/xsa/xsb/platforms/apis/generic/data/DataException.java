package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

/**
 * Failure of a data conversion.
 */
public class DataException extends ChoreosException {

	private static final long serialVersionUID = 1L;
}
