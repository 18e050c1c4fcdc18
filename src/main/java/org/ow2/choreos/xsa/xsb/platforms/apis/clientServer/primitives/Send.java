package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.CSLogging;
import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.Logging;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.SynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.InvocationException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

/**
 * This is a CS Primitive for synchronous send.
 * 
 * @param <IO>
 * The type being used for input and output operations in the underlying
 * platform API.
 * @param <D>
 * Corresponds to a type representing the specification of the services
 * and operations.
 * @param <D1>
 * The type used in the structural link for representing the system
 * identifier.
 * @param <D2>
 * The type used in the structural link for representing the scope
 * identifier.
 * @param <T>
 * Represents the type being used for representing the request-response
 * invocation.
 */
public abstract class 
    Send<IO, D extends CachedCSDLDefinition<?>, D1 extends TSystemID, 
            D2 extends TScopeID, T extends SynchronousInvocation<IO>> 
        extends CSSynchronousPrimitive<IO, D, D1, D2, T> {
    
    /**Static join point of the performSend call in process.*/
    private static JoinPoint.StaticPart performSendJoinPoint;
    
    static {
        // The static part for performSend must exist before process calls Factory.makeJP, so it is
        // built once when the class loads.
        initJoinPoints();
    }
    
    
    /* (non-Javadoc)
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AbstractPrimitive#getIds()
     */
    @Override
    public String[] getIds() {
        // Send does not implement RespondingPrimitive and keeps no correlation, so it returns only
        // the service and operation id. For example, "S" and "op" give {"send_S_op"}.
        String sId = destination.getId();
        String oId = operation.getId();
        // Keep this format in step with getId(TSystemID, TScopeID).
        String id = "send_" + sId + "_" + oId;
        return new String[] {id};
    }




    /**
     * Method to retrieve the corresponding send Id.
     * 
     * @param serviceId
     * The service name. 
     * @param opName
     * The operation name.
     * 
     * @return
     * The corresponding send Id.
     */
    public static String getId(TSystemID serviceId, 
            TScopeID opName) {
        String sId = serviceId.getId();
        String oId = opName.getId();
        return "send_" + sId + "_" + oId;
    }
    
    /**
     * Processes the performing of the of the operation.
     * An operation invocation is associated with this primitive.
     * 
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.Primitive#process()
     */
    public void process() throws PrimitiveException {
        
        try {
            // Only the input type is set, because no result is read back from a send.
            invocation.setInputType(operationTarget.getInput());
            
            DOMInputOutputBuilder<IO, D> ioBuilder 
                = DOMInputOutputBuilder.getInstance(idPlatform);
    
            // The input must be converted and stored on the invocation before performSend uses it.
            invocation.setInput(prepareInputMessage(invocation, input, ioBuilder));
            
            // Any exception from performSend, including unchecked ones, reaches the caller as an
            // InvocationException. The logging advice runs just before the call.
            try {
                CSLogging.aspectOf().logMiddlewareSend(
                    Factory.makeJP(performSendJoinPoint, this, this, invocation));
                this.performSend(invocation);
            } catch (Exception e) {
                throw new InvocationException(e);
            }
        } catch (ChoreosException e) {
			// The failure is logged and then rethrown unchanged.
			Logging.aspectOf().afterThrowing(
                this, e);
			throw e;
		}
    }


    /**
     * This function is in charge of invoking the corresponding adapted
     * service/hub into the underlying platform.
     * 
     * @param inv
     * The concrete implementation for the invocation.
     * 
     * @throws Exception
     * Any kind of exception during the interaction being abstracted.
     */
    protected abstract void performSend(T inv) throws Exception;
    
    
    
    /**
     * Stop and release the invocation (in case of waiting).
     * 
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.Primitive#stopProcess()
     */
    @Override
    public void stopProcess() throws ChoreosException {
		// Nothing waits on a send, so there is nothing to release.
		try {
			// Nothing to do here for send
        } catch (ChoreosException e) {
			Logging.aspectOf().afterThrowing(
                this, e);
			throw e;
		}
    }    
    
    private static void initJoinPoints() {
        Factory factory = new Factory("Send.java", Send.class);
        performSendJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("404", "performSend",
                "org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Send",
                "org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.SynchronousInvocation", "arg0",
                "java.lang.Exception", "void"), 88);
    }
}
