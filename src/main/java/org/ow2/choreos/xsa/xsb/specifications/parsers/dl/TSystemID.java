/*
 * Mutable holder of a system's identifier string, carried by a CachedDefinition as its id.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.dl;

/**
 * Identifier of a system.
 */
public class TSystemID {

	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
