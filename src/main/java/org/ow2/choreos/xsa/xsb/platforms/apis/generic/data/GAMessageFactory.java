/*
 * Builds GA message parts: buildTData wraps DOM elements as message data, and the public
 * ObjectFactory is there for building the other message types.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

import java.util.Arrays;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.ObjectFactory;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TData;

/**
 * Builds the GA messages.
 */
public class GAMessageFactory {

	public ObjectFactory factory = new ObjectFactory();

	/**
	 * The elements are appended to the TData's any list in array order.
	 */
	public TData buildTData(DOMElement[] data) {
		TData result = new TData();
		result.getAny().addAll(Arrays.asList(data));
		return result;
	}
}
