package org.ow2.choreos.xsa.xsb.specifications.parsers.ga;

/**
 * Scope of a GA message: a system and one of its operations.
 */
public class TScope {

	protected TMainscope mainscope;

	protected TSubscope subscope;

	public TMainscope getMainscope() {
		return mainscope;
	}

	public void setMainscope(TMainscope mainscope) {
		this.mainscope = mainscope;
	}

	public TSubscope getSubscope() {
		return subscope;
	}

	public void setSubscope(TSubscope subscope) {
		this.subscope = subscope;
	}
}
