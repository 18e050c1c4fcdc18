/*
 * GA message that posts data to the operation its scope names: the main scope names the system,
 * the sub-scope the operation. In the tests, a later SetupGet or GetSync reads the response
 * through the correlation set here.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TScope;

/**
 * GA message that posts data to an operation.
 */
public class TPost {

	protected TScope scope;

	protected TData data;

	protected String correlation;

	public TScope getScope() {
		return scope;
	}

	public void setScope(TScope scope) {
		this.scope = scope;
	}

	public TData getData() {
		return data;
	}

	public void setData(TData data) {
		this.data = data;
	}

	public String getCorrelation() {
		return correlation;
	}

	public void setCorrelation(String correlation) {
		this.correlation = correlation;
	}
}
