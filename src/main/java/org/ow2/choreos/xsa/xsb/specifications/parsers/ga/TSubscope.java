package org.ow2.choreos.xsa.xsb.specifications.parsers.ga;

/**
 * Sub-scope of a GA message: the operation's identifier.
 */
public class TSubscope {

	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
