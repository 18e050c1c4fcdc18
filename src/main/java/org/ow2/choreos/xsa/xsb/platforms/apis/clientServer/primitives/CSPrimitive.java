/*
 * Common type for client-server primitives; each must offer uninit to clear its per-call state.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives;

public interface CSPrimitive {

	public void uninit();
}
