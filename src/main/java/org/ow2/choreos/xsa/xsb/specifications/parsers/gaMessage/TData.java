package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.dom.DOMElement;

/**
 * Data of a GA message: a list of elements.
 */
public class TData {

	protected List<DOMElement> any;

	/**
	 * @return the live list of elements.
	 */
	public List<DOMElement> getAny() {
		if (any == null) {
			any = new ArrayList<DOMElement>();
		}
		return any;
	}
}
