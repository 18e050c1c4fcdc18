package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.SystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;

/**
 * System factory for Client Server platforms
 * 
 * 
 */
public class CSSystemFactory extends SystemFactory {

	/**
	 * Construct a new instance with the given parameters
	 * 
	 * @param platformName
	 * @param platformClass
	 * @param outgoingConnectionManagerClass
	 * @param incomingConnectionManagerClass
	 * @param connectionManagerClass
	 * @param inputOutputBuilderClass
	 * @param primitiveInterpreterClass
	 * @param primitiveFactoryClass
	 * @param esbCommunicationManagerClass
	 * @param coupling
	 */
	public CSSystemFactory(String platformName, Class<?> platformClass,
			Class<?> outgoingConnectionManagerClass,
			Class<?> incomingConnectionManagerClass,
			Class<?> connectionManagerClass, Class<?> inputOutputBuilderClass,
			Class<?> primitiveInterpreterClass, Class<?> primitiveFactoryClass,
			Class<?> esbCommunicationManagerClass, TCoupling coupling) {
		super(platformName, platformClass,
				outgoingConnectionManagerClass,
				incomingConnectionManagerClass,
				connectionManagerClass,
				inputOutputBuilderClass,
				primitiveInterpreterClass,
				primitiveFactoryClass,
				esbCommunicationManagerClass, coupling);
	}

	/**
	 * Narrows the return type for callers. The cast throws ClassCastException if the platform
	 * built by the superclass is not a CSPlatform.
	 */
	@Override
	public CSPlatform setup(String parentLogger) throws ChoreosInternalException {
		return (CSPlatform) super.setup(parentLogger);
	}
}
