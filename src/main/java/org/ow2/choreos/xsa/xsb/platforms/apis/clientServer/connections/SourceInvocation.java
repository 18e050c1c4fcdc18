package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

import org.dom4j.dom.DOMElement;

/**
 * Represents the source of an invocation, in this way we can manage new services
 * whose address are coming from various sources (GA/discovery service?)
 */
public interface SourceInvocation {
	
	/**
	 * Generate the source.
	 * 
	 * @return
	 */
	public DOMElement toJDOM();
}
