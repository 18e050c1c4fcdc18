package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.AbstractLogging;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.GAMessageFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.slf4j.LoggerFactory;

/**
 * Sets a whole platform up from its classes: the platform, its connection managers, its IO
 * builder, its primitive factory and its interpreter, all registered under the platform's index.
 */
public class SystemFactory {

	/** Builds the GA messages. */
	public static GAMessageFactory gaMessageFactory = new GAMessageFactory();

	protected String platformName;

	protected Class<?> platformClass;

	protected Class<?> outgoingConnectionManagerClass;

	protected Class<?> incomingConnectionManagerClass;

	protected Class<?> connectionManagerClass;

	protected Class<?> inputOutputBuilderClass;

	protected Class<?> primitiveInterpreterClass;

	protected Class<?> primitiveFactoryClass;

	protected Class<?> esbCommunicationManagerClass;

	protected TCoupling coupling;

	public SystemFactory(String platformName, Class<?> platformClass, Class<?> outgoingConnectionManagerClass,
			Class<?> incomingConnectionManagerClass, Class<?> connectionManagerClass, Class<?> inputOutputBuilderClass,
			Class<?> primitiveInterpreterClass, Class<?> primitiveFactoryClass, Class<?> esbCommunicationManagerClass,
			TCoupling coupling) {
		this.platformName = platformName;
		this.platformClass = platformClass;
		this.outgoingConnectionManagerClass = outgoingConnectionManagerClass;
		this.incomingConnectionManagerClass = incomingConnectionManagerClass;
		this.connectionManagerClass = connectionManagerClass;
		this.inputOutputBuilderClass = inputOutputBuilderClass;
		this.primitiveInterpreterClass = primitiveInterpreterClass;
		this.primitiveFactoryClass = primitiveFactoryClass;
		this.esbCommunicationManagerClass = esbCommunicationManagerClass;
		this.coupling = coupling;
	}

	/**
	 * Builds the platform under the next free index, with the logger parentLogger.platformName.
	 * The interpreter takes the factory, the definition class (the platform class's type
	 * argument) and the index; every other class takes the index.
	 * 
	 * @return the platform, which holds its interpreter.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Platform setup(String parentLogger) throws ChoreosInternalException {
		try {
			int index = 0;
			while (Platform.getInstance(index) != null) {
				index++;
			}
			AbstractLogging.registerLogger(index, LoggerFactory.getLogger(parentLogger + "." + platformName));
			Platform platform = (Platform) platformClass.getConstructor(String.class, int.class).newInstance(platformName, index);
			for (Class<?> manager : new Class<?>[] { outgoingConnectionManagerClass, incomingConnectionManagerClass,
					connectionManagerClass, esbCommunicationManagerClass }) {
				if (manager != null) {
					manager.getConstructor(int.class).newInstance(index);
				}
			}
			inputOutputBuilderClass.getConstructor(int.class).newInstance(index);
			Object factory = primitiveFactoryClass.getConstructor(int.class).newInstance(index);

			Type definitionType = ((ParameterizedType) platformClass.getGenericSuperclass()).getActualTypeArguments()[0];
			if (definitionType instanceof ParameterizedType) {
				definitionType = ((ParameterizedType) definitionType).getRawType();
			}
			for (Constructor<?> constructor : primitiveInterpreterClass.getConstructors()) {
				if (constructor.getParameterCount() == 3 && constructor.getParameterTypes()[0].isInstance(factory)) {
					platform.interpreter = (GAPrimitiveInterpreter) constructor.newInstance(factory, definitionType, index);
				}
			}
			return platform;
		} catch (Exception e) {
			throw new ChoreosInternalException(e);
		}
	}
}
