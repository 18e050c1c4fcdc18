package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import org.dom4j.dom.DOMElement;

/**
 * Receives the data of an incoming call.
 */
public interface Callback {

	public void call(DOMElement[] data);
}
