package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections;

/**
 * An operation of a client, that a facade offers.
 */
public class ClientOperation {
}
