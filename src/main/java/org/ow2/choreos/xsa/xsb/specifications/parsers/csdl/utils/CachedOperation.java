/*
 * Wraps one TOperation and forwards to it: getOperationId unwraps the value of the scope
 * identifier's JAXBElement, and input and output come straight from the operation.
 * CachedCSDLDefinition builds one per operation, keyed by that identifier's id.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils;

import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;

/**
 * A client-server operation, kept in memory.
 */
public class CachedOperation {

	protected TOperation operation;

	public CachedOperation(TOperation operation) {
		this.operation = operation;
	}

	public TOperation getOperation() {
		return operation;
	}

	public TScopeID getOperationId() {
		return operation.getScopeId().getValue();
	}

	public TArgument getInput() {
		return operation.getInput();
	}

	public TArgument getOutput() {
		return operation.getOutput();
	}
}
