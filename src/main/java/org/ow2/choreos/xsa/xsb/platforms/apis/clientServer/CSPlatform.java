/*
 * Adds a host and a port counter to a generic platform, so that client-server endpoints can draw
 * successive port numbers.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;

public abstract class CSPlatform<D extends CachedCSDLDefinition<?>> extends Platform<D>{
	
	protected String host;
	
	protected int currentPort;
	
	public CSPlatform(String urn, int index) {
		super(urn, index);
	}

	public int getNewPort() {
		// Increments before returning, so the stored value is the last port handed out: with
		// currentPort at 8000, this returns 8001 and stores 8001.
		return ++currentPort;
	}

	public String getHost() {
		return host;
	}

	public int getCurrentPort() {
		return currentPort;
	}

	public void setCurrentPort(int currentPort) {
		this.currentPort = currentPort;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@SuppressWarnings("unchecked")
	public static <D extends CachedCSDLDefinition<?>> CSPlatform<D> getCSInstance(int index) {
		// Unchecked cast of the shared platform at index; the caller picks D.
		return (CSPlatform<D>) instance.get(index);
	}
}
