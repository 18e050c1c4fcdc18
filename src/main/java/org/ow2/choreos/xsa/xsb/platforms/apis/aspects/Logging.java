package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Contextual;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;

@Aspect
public class Logging extends AbstractLogging {

	/**
	 * Single shared instance, so that Platform.execute can call afterThrowing directly through
	 * aspectOf.
	 */
	private static final Logging instance = new Logging();

	public static Logging aspectOf() {
		return instance;
	}

	/**
	 * Matches the conversions to DOM that have an output to convert.
	 */
	@SuppressWarnings("rawtypes")
	@Pointcut("call(* toDOM(..)) && args(out, argumentType, definition, ..) && if()")
	public static boolean toDOM(Object out, TArgument argumentType, CachedDefinition definition) {
		// The if() pointcut keeps the advice from running when out is null, so a call with a null
		// output is not logged.
		return out != null;
	}

	/**
	 * Logs a ChoreosException on the platform logger of the object that raised it.
	 */
	@SuppressWarnings("rawtypes")
	@AfterThrowing(pointcut = "execution(* *(..)) && this(source)", throwing = "e")
	public void afterThrowing(Object source, ChoreosException e) {
		// The throwable is passed to the logger apart from the message, so the logger receives the
		// exception and not only its text.
		loggers.get(((Contextual) source).getIdPlatform()).error("Exception raised by " + source, e);
	}

	@SuppressWarnings("rawtypes")
	@Before("toDOM(out, argumentType, definition)")
	public void logToDOM(Object out, TArgument argumentType, CachedDefinition definition, JoinPoint thisJoinPoint) {
		int idPlatform = ((Contextual) thisJoinPoint.getThis()).getIdPlatform();
		loggers.get(idPlatform).debug("Converts the output " + out + " to DOM");
	}
}
