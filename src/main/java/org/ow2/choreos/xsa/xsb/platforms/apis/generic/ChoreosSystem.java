package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * A system known by an interpreter, through its definition.
 */
public class ChoreosSystem {

	protected CachedDefinition<?> definition;

	public ChoreosSystem(CachedDefinition<?> definition) {
		this.definition = definition;
	}

	public CachedDefinition<?> getDefinition() {
		return definition;
	}
}
