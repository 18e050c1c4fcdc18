package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;

/**
 * A message exchange: its input and output, and their types.
 * 
 * @param <IO>
 * The type of the input and output in the underlying platform.
 */
public class Exchange<IO> {

	protected String callId;

	protected int platformId;

	protected IO input;

	protected IO output;

	protected TArgument inputType;

	protected TArgument outputType;

	public Exchange(String callId, int platformId) {
		this.callId = callId;
		this.platformId = platformId;
	}

	public IO getInput() {
		return input;
	}

	public void setInput(IO input) {
		this.input = input;
	}

	public IO getOutput() {
		return output;
	}

	public void setOutput(IO output) {
		this.output = output;
	}

	public TArgument getInputType() {
		return inputType;
	}

	public void setInputType(TArgument inputType) {
		this.inputType = inputType;
	}

	public TArgument getOutputType() {
		return outputType;
	}

	public void setOutputType(TArgument outputType) {
		this.outputType = outputType;
	}
}
