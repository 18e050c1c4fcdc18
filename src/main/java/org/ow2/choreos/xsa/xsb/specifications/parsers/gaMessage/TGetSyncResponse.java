/*
 * Answer to a GetSync: a coupling, which the tests expect to be STRONG, and the data, whose first
 * element holds the output read. Both fields start null.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;

/**
 * Response to a GetSync: its coupling and its data.
 */
public class TGetSyncResponse {

	protected TCoupling coupling;

	protected TData data;

	public TCoupling getCoupling() {
		return coupling;
	}

	public void setCoupling(TCoupling coupling) {
		this.coupling = coupling;
	}

	public TData getData() {
		return data;
	}

	public void setData(TData data) {
		this.data = data;
	}
}
