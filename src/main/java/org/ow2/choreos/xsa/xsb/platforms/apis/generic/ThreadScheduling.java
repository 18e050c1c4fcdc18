package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

/**
 * How the platform schedules the primitives that it executes: on a single thread, on a thread
 * that creates what it runs under an identifier, or on a thread that ends it.
 */
public enum ThreadScheduling {
	SINGLE, CREATE, END
}
