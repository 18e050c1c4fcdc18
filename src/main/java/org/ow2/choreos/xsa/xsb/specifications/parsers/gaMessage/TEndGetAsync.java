package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

/**
 * GA message that ends an asynchronous reception.
 */
public class TEndGetAsync {

	protected String handle;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}
}
