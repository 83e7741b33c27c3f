/*
 * Holds a six-slot state array and, when run, forwards it to ConnectorResource.traceApiCall,
 * returning whatever the tracing call yields.
 */
package com.zaldetra.arsys.rx.application.connector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the API tracing.
 *
 */
public class ApiTracerClosure extends AroundClosure{
	public ApiTracerClosure(Object[] state) {
		super(state);
	}
	
    public Object run(Object[] args) {
		Object[] state = this.state;
        // A null slot casts through unchanged; an array shorter than six throws
        // ArrayIndexOutOfBoundsException before the call.
        return ConnectorResource.traceApiCall((ConnectorResource)state[0],(String)state[1],(String)state[2],(String)state[3],(String)state[4],(JoinPoint)state[5]);
    }    
}
