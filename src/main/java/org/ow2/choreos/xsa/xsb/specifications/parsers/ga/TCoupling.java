package org.ow2.choreos.xsa.xsb.specifications.parsers.ga;

/**
 * Coupling of a GA response.
 */
public enum TCoupling {
	STRONG
}
