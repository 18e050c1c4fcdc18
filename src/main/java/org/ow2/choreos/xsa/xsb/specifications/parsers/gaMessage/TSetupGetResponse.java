package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

/**
 * Response to a SetupGet: the handle.
 */
public class TSetupGetResponse {

	protected String handle;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}
}
