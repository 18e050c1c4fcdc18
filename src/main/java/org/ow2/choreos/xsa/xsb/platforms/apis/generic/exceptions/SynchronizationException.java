/*
 * Checked ChoreosException thrown when a wait on a Synchronizer is interrupted; its message names
 * the synchronizer and the waiter.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * An interrupted wait on a synchronizer.
 */
public class SynchronizationException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public SynchronizationException(String message) {
		super(message);
	}
}
