package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Base of the logging aspects: the loggers, by platform index.
 */
public abstract class AbstractLogging {

	protected static Map<Integer, Logger> loggers = new ConcurrentHashMap<Integer, Logger>();

	public static void registerLogger(int idPlatform, Logger logger) {
		loggers.put(idPlatform, logger);
	}
}
