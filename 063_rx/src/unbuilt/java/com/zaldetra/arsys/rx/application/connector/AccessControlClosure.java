/*
 * An AspectJ around closure that holds six state slots and, when run, passes them to
 * ConnectorResource.checkAccessAndMonitor and returns that result.
 */
package com.zaldetra.arsys.rx.application.connector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the access control check.
 *
 */
public class AccessControlClosure extends AroundClosure{
	public AccessControlClosure(Object[] state) {
		super(state);
	}
	
    public Object run(Object[] args) {
		Object[] state = this.state;
        // The casts expect the slots in the order resource, four strings, join point; a wrong type
        // throws ClassCastException.
        return ConnectorResource.checkAccessAndMonitor((ConnectorResource)state[0],(String)state[1],(String)state[2],(String)state[3],(String)state[4],(JoinPoint)state[5]);
    }    
}
