package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.CSLogging;
import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.Logging;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.SynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.SystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.InvocationException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSyncResponse;

/**
 * This is a CS Primitive for synchronous invoke.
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
    Invoke<IO, D extends CachedCSDLDefinition<?>, D1 extends TSystemID, 
                D2 extends TScopeID, T extends SynchronousInvocation<IO>> 
        extends CSSynchronousPrimitive<IO, D, D1, D2, T> 
        implements RespondingPrimitive<TGetSyncResponse> {
    
    /**The multithreaded component for response.*/
    protected ValuedSynchronizer<TGetSyncResponse> sendResponse 
        = new ValuedSynchronizer<TGetSyncResponse>("invoke response");
    
    /**
     * The DOM representation of the output parameters.
     */
    protected DOMElement output;
    
    /**The correlation id for associating the responses of the 
     * asynchronous calls.*/
    protected String correlation;
    
    /**Static join point of the toDOM call in prepareOutputMessage.*/
    private static JoinPoint.StaticPart toDOMJoinPoint;
    
    /**Static join point of the performInvoke call in process.*/
    private static JoinPoint.StaticPart performInvokeJoinPoint;
    
    static {
        // The join point static parts must exist before any call to Factory.makeJP uses them, so
        // they are built once when the class loads, not per call.
        initJoinPoints();
    }
    
    
    /**
     * Initialize the parameters.
     * 
     * @param exchangeId
     * The id of the message exchange.
     * @param idPlatform
     * The id of the corresponding platform
     * @param definition
     * The cached CSDL definition for obtaining the description of the
     * associated operations and services.
     * @param operation
     * The operation associated with this primitive.
     * @param input
     * The element containing the data transmitted as inputs.
     * @param correlation
     * Associated correlation variable for this exchange.
     * 
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.Primitive#init(java.lang.String, int, java.lang.Object, org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation, org.dom4j.dom.DOMElement)
     */
    public void init(String exchangeId, int idPlatform, D definition, 
            CachedOperation operation, DOMElement input, String correlation) {
        // init may run again on the same instance, so every per-exchange field is set here rather
        // than at construction. Output starts null until a response is converted.
        super.init(exchangeId, idPlatform, definition, operation, input);
        this.output = null;
        this.correlation = correlation;
        // Ending is left off until stopProcess sets it, so the primitive stays alive while a
        // response is still expected.
        this.autoEnd = false;
        // The synchronizer object is reused across exchanges and reset for each one instead of
        // being replaced.
        this.sendResponse.reset();
    }

    
    /**
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AbstractPrimitive#uninit()
     */
    @Override
    public void uninit() {
        // Only the exchange data is cleared here; sendResponse is kept and is reset by the next
        // init.
        super.uninit();
        this.output = null;
        this.correlation = null;
    }
    
    
    /**
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AbstractPrimitive#getIds()
     */
    @Override
    public String[] getIds() {
        // Two lookup ids are returned: one per service and operation, one per correlation. For
        // destination "S", operation "op" and correlation "c1" the result is {"invoke_S_op",
        // "invoke_c1"}.
        String sId = destination.getId();
        String oId = operation.getId();
        // Keep this format in step with getId(TSystemID, TScopeID).
        String id = "invoke_" + sId + "_" + oId;
        // After uninit the correlation is null, and Java concatenation then yields "invoke_null".
        String id2 = getId(correlation);
        return new String[] {id, id2};
    }
    
    
    /**
     * Obtain the output value.
     * 
     * @return
     * The output element containing the resulting values.
     */
    public DOMElement getOutput() {
        return output;
    }
    
    
    /**
     * Build the result message to be sent back.
     * 
     * @param inv
     * The invocation being performed.
     * 
     * @return
     * The result message.
     * 
     * @throws DataException
     * Failure during the output conversion.
     * @throws TransformerFactoryConfigurationError 
     * Failure during the received output conversion.
     * @throws TransformerException 
     * Failure during the received output conversion.
     */
    public TGetSyncResponse prepareOutputMessage(
            T inv, DOMInputOutputBuilder<IO, D> ioBuilder)
                    throws DataException, 
                        TransformerFactoryConfigurationError, 
                        TransformerException {
        try {
            Object out = inv.getOutput();
            Object[] toDOMArguments = getToDOMArguments(inv);
            // The output type read here is the one process sets on the invocation before calling
            // this method.
            TArgument argumentType = inv.getOutputType();
            if (Logging.toDOM(
                    out, argumentType, definition)) {
                Logging.aspectOf().logToDOM(
                        out, argumentType, definition, Factory.makeJP(
                            toDOMJoinPoint, this, ioBuilder, 
                            new Object[] {
                                out, argumentType, definition, 
                                toDOMArguments}));
            }
            // The field is assigned before the message is built, so getOutput returns the
            // converted data even if a later step throws.
            output = ioBuilder.toDOM(
                out, argumentType, definition, toDOMArguments);
            
            TGetSyncResponse response 
                = SystemFactory.gaMessageFactory.factory
                        .createTGetSyncResponse();
            response.setCoupling(TCoupling.STRONG);
            response.setData(SystemFactory.gaMessageFactory.buildTData(
                    new DOMElement[] {output}));
            return response;
        } catch (ChoreosException e) {
            // A ChoreosException is logged and then rethrown unchanged. Transformer failures are
            // not caught here and go straight to the caller.
            Logging.aspectOf().afterThrowing(
                this, e);
            throw e;
        }
    }
    
    /**
     * Processes the performing of the of the operation.
     * An operation invocation is associated with this primitive.
     * 
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.Primitive#process()
     */
    public void process()
            throws PrimitiveException {
        // The input and output types must be set on the invocation first, because input
        // preparation and prepareOutputMessage both read them.
        try {
            invocation.setInputType(operationTarget.getInput());    
            invocation.setOutputType(operationTarget.getOutput());
            
            DOMInputOutputBuilder<IO, D> ioBuilder 
                = DOMInputOutputBuilder.getInstance(idPlatform);

            invocation.setInput(prepareInputMessage(invocation, input, ioBuilder));
            
            // Any exception from performInvoke, including unchecked ones, reaches the caller as an
            // InvocationException. The logging advice runs just before the call.
            try {
                CSLogging.aspectOf().logMiddlewareInvoke(
                    Factory.makeJP(performInvokeJoinPoint, this, this, invocation));
                this.performInvoke(invocation);
            } catch (Exception e) {
                throw new InvocationException(e);
            }

            // A response is published only after the invocation and the conversion both succeed.
            // On failure nothing is delivered to sendResponse.
            try {
                TGetSyncResponse response = prepareOutputMessage(
                    invocation, ioBuilder);
                sendResponse.notifyOn(response, false);
            } catch (TransformerFactoryConfigurationError e) {
                // Transformer failures are wrapped so that process only declares
                // PrimitiveException.
                throw new PrimitiveException(e);
            } catch (TransformerException e) {
                throw new PrimitiveException(e);
            }
        } catch (ChoreosException e) {
            Logging.aspectOf().afterThrowing(
                this, e);
            throw e;
        }
    }

    
    /**
     * The timed synchronizer for the response.
     * 
     * @return
     * The timed synchronizer for the response.
     */
    public ValuedSynchronizer<TGetSyncResponse> getSendResponse() {
        return sendResponse;
    }


    /**
     * @param sendResponse 
     * The timed synchronizer for the response.
     */
    public void setSendResponse(ValuedSynchronizer<TGetSyncResponse> 
            sendResponse) {
        this.sendResponse = sendResponse;
    }


    /**
     * @param output 
     * The DOM representation of the output parameters.
     */
    public void setOutput(DOMElement output) {
        this.output = output;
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
    protected abstract void performInvoke(T inv) throws Exception;


    /**
     * Method to retrieve the corresponding invoke Id.
     * 
     * @param serviceId
     * The service name. 
     * @param opName
     * The operation name.
     * 
     * @return
     * The corresponding invoke Id.
     */
    public static String getId(TSystemID serviceId, 
            TScopeID opName) {
        String sId = serviceId.getId();
        String oId = opName.getId();
        return "invoke_" + sId + "_" + oId;
    }
    
    
    /**
     * Method to retrieve the corresponding invoke Id.
     * 
     * @param correlation 
     * The corresponding correlation.
     * 
     * @return
     * The corresponding invoke Id.
     */
    public static String getId(String correlation) {
        return "invoke_" + correlation;
    }
    
    

    /**
     * Allows responding asynchronous events
     * 
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.Primitive#stopProcess()
     */
    public void stopProcess() throws ChoreosException {
        try {
            // Ending is enabled before the release, so whatever is woken by the release sees the
            // primitive as ready to end.
            this.autoEnd = true;
            sendResponse.release();
		} catch (ChoreosException e) {
			Logging.aspectOf().afterThrowing(
                this, e);
			throw e;
		}
    }


    /**
     * @return the correlation
     */
    public String getCorrelation() {
        return correlation;
    }


    /**
     * @param correlation the correlation to set
     */
    public void setCorrelation(String correlation) {
        this.correlation = correlation;
    }

    /**
     * @see org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive#getResponseSynchronizer()
     */
    public ValuedSynchronizer<TGetSyncResponse> getResponseSynchronizer() {
        return sendResponse;
    }    
    
    private static void initJoinPoints() {
        Factory factory = new Factory("Invoke.java", Invoke.class);
        toDOMJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "toDOM",
                "org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder",
                "java.lang.Object:org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument:org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition:[Ljava.lang.Object;",
                "arg0:arg1:arg2:arg3", "org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException",
                "org.dom4j.dom.DOMElement"), 159);
        performInvokeJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("404", "performInvoke",
                "org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Invoke",
                "org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.SynchronousInvocation", "arg0",
                "java.lang.Exception", "void"), 185);
    }
}
