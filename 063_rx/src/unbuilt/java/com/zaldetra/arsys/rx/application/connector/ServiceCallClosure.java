/*
 * Carries six captured values and, on run, hands them to
 * ConnectorResource.getConnectorActionDescriptorFromService, returning the descriptor lookup's
 * result.
 */
package com.zaldetra.arsys.rx.application.connector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that calls the connector service.
 *
 */
public class ServiceCallClosure extends AroundClosure{
	public ServiceCallClosure(Object[] state) {
		super(state);
	}
	
    public Object run(Object[] args) {
		Object[] state = this.state;
        // Slot 0 must be the ConnectorResource, slots 1 to 4 strings and slot 5 the JoinPoint, or
        // the casts fail.
        return ConnectorResource.getConnectorActionDescriptorFromService((ConnectorResource)state[0],(String)state[1],(String)state[2],(String)state[3],(String)state[4],(JoinPoint)state[5]);
    }    
}
