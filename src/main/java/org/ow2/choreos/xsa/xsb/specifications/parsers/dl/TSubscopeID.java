package org.ow2.choreos.xsa.xsb.specifications.parsers.dl;

/**
 * Identifier of a sub-scope.
 */
public class TSubscopeID extends TScopeID {
}
