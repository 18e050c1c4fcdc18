package org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils;

import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

/**
 * Description of a client-server system, kept in memory with one cached operation per scope
 * identifier.
 * 
 * @param <I>
 * The type of the system identifier.
 */
public class CachedCSDLDefinition<I extends TSystemID> extends CachedDefinition<I> {

	protected HashMap<String, CachedOperation> scopes = new HashMap<String, CachedOperation>();

	public CachedCSDLDefinition(I id, TOperation... operations) {
		super(id);
		for (TOperation operation : operations) {
			scopes.put(operation.getScopeId().getValue().getId(), new CachedOperation(operation));
		}
	}

	/**
	 * @return the operation with this scope identifier, or null when the system has none.
	 */
	public CachedOperation getScope(TScopeID scopeId) {
		return scopes.get(scopeId.getId());
	}

	/**
	 * Marshalls the scope identifier into a new DOM document.
	 * 
	 * @return the root element of the document.
	 */
	public Element marshall(TScopeID scopeId) throws ParserConfigurationException, JAXBException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		JAXBContext.newInstance(scopeId.getClass()).createMarshaller().marshal(
				new JAXBElement<TScopeID>(new QName("scopeId"), TScopeID.class, scopeId), document);
		return document.getDocumentElement();
	}
}
