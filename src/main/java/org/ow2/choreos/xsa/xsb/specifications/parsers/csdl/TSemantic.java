package org.ow2.choreos.xsa.xsb.specifications.parsers.csdl;

/**
 * Semantic of a client-server operation.
 */
public enum TSemantic {
	ONE_WAY, REQUEST_RESPONSE, NOTIFICATION, SOLICIT_RESPONSE
}
