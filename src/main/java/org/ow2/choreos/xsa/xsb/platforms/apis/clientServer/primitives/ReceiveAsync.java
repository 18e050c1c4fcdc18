package org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.AsynchronousInvocation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

/**
 * This is a CS Primitive for Asynchronous receive.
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
    ReceiveAsync<IO, D extends CachedCSDLDefinition<?>, D1 extends TSystemID, 
                D2 extends TScopeID, T extends AsynchronousInvocation<IO>> 
        extends CSAsynchronousPrimitive<IO, D, D1, D2, T> {}
