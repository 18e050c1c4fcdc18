package org.ow2.choreos.xsa.xsb.specifications.parsers.dl;

/**
 * Identifier of a scope (an operation) of a system.
 */
public class TScopeID {

	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
