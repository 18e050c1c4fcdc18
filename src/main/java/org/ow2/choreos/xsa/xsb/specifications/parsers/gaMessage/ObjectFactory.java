/*
 * Creates empty GA responses for the caller to fill in, with a new instance on every call.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage;

/**
 * Creates the GA messages.
 */
public class ObjectFactory {

	public TGetSyncResponse createTGetSyncResponse() {
		return new TGetSyncResponse();
	}

	public TSetupGetResponse createTSetupGetResponse() {
		return new TSetupGetResponse();
	}
}
