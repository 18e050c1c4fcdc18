package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

/**
 * GA message that reads, synchronously, what is received under a handle.
 */
public class TGetSync {

	protected String handle;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}
}
