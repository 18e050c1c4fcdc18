package org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

/**
 * Description of a system, kept in memory.
 * 
 * @param <I>
 * The type of the system identifier.
 */
public class CachedDefinition<I extends TSystemID> {

	protected I id;

	public CachedDefinition(I id) {
		this.id = id;
	}

	public I getId() {
		return id;
	}
}
