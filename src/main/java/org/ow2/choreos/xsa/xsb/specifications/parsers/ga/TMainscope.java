package org.ow2.choreos.xsa.xsb.specifications.parsers.ga;

/**
 * Main scope of a GA message: the system's identifier.
 */
public class TMainscope {

	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
