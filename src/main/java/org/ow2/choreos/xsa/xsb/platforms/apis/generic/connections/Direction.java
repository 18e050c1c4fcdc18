package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

/**
 * Direction of a scope's resources: incoming or outgoing.
 */
public enum Direction {
	IN, OUT
}
