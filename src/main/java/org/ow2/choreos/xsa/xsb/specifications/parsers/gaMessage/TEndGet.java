package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

/**
 * GA message that ends a synchronous reception.
 */
public class TEndGet {
}
