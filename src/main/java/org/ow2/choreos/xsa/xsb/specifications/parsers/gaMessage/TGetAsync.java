package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

/**
 * GA message that hands what is received under a handle to a callback, named by its id.
 */
public class TGetAsync {

	protected String handle;

	protected String callback;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
}
