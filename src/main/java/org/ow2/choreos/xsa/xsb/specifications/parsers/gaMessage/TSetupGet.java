package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TScope;

/**
 * GA message that sets up the reception of an operation under a handle.
 */
public class TSetupGet {

	protected TScope scope;

	protected String correlation;

	protected String handle;

	public TScope getScope() {
		return scope;
	}

	public void setScope(TScope scope) {
		this.scope = scope;
	}

	public String getCorrelation() {
		return correlation;
	}

	public void setCorrelation(String correlation) {
		this.correlation = correlation;
	}

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}
}
