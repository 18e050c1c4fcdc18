/*
 * Plain holder of one parsed client-server operation. It keeps the scope identifier wrapped in a
 * JAXBElement, whose value's id CachedCSDLDefinition uses as the operation's key, the TSemantic
 * giving its exchange pattern, and its input and output arguments. The accessors make no checks,
 * so any field may be null.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.csdl;

import javax.xml.bind.JAXBElement;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;

/**
 * Client-server operation: its scope identifier, its semantic and its input and output.
 */
public class TOperation {

	protected JAXBElement<? extends TScopeID> scopeId;

	protected TSemantic semantic;

	protected TArgument input;

	protected TArgument output;

	public JAXBElement<? extends TScopeID> getScopeId() {
		return scopeId;
	}

	public void setScopeId(JAXBElement<? extends TScopeID> scopeId) {
		this.scopeId = scopeId;
	}

	public TSemantic getSemantic() {
		return semantic;
	}

	public void setSemantic(TSemantic semantic) {
		this.semantic = semantic;
	}

	public TArgument getInput() {
		return input;
	}

	public void setInput(TArgument input) {
		this.input = input;
	}

	public TArgument getOutput() {
		return output;
	}

	public void setOutput(TArgument output) {
		this.output = output;
	}
}
