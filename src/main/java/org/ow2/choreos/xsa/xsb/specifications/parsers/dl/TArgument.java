package org.ow2.choreos.xsa.xsb.specifications.parsers.dl;

/**
 * Argument (input or output part) of an operation.
 */
public class TArgument {

	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
