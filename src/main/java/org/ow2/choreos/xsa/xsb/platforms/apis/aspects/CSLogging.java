/*
 * Logs a debug line before each call to a method named performSend or performInvoke, using the
 * logger for the called object's platform. Woven code gets the single shared instance through
 * aspectOf.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Contextual;
import org.slf4j.Logger;

@Aspect
public class CSLogging extends AbstractLogging{

	private static final CSLogging instance = new CSLogging();

	/**
	 * Returns the one static instance for the woven advice, and throws NoAspectBoundException if
	 * that instance is null.
	 */
	public static CSLogging aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(CSLogging.class.getName(), null);
		}
		return instance;
	}
	
	/**
	 * Start pointcuts
	 */
    @Pointcut("call(* performSend(..))")
	void middlewareSend(){}

	@Pointcut("call(* performInvoke(..))")
		void middlewareInvoke(){}
	
    @SuppressWarnings("rawtypes")
	@Before("middlewareSend()")
	public void logMiddlewareSend(JoinPoint thisJoinPoint) {
    	// The call's target must implement Contextual, or this cast throws ClassCastException. Its
    	// platform id selects the logger from the inherited loggers.
    	int idPlatform = ((Contextual)thisJoinPoint.getTarget()).getIdPlatform();
		loggers.get(idPlatform).debug("Performs a middleware Send");
	}
    
    @SuppressWarnings("rawtypes")
	@Before("middlewareInvoke()")
	public void logMiddlewareInvoke(JoinPoint thisJoinPoint) {
    	int idPlatform = ((Contextual)thisJoinPoint.getTarget()).getIdPlatform();
		loggers.get(idPlatform).debug("Performs a middleware Invoke");
	}
}
