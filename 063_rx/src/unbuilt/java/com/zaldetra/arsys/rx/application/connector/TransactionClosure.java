/*
 * Stores six state values and, when run, calls ConnectorResource.runInTransaction with them,
 * giving back that method's result.
 */
package com.zaldetra.arsys.rx.application.connector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the service call inside the instance transaction.
 *
 */
public class TransactionClosure extends AroundClosure{
	public TransactionClosure(Object[] state) {
		super(state);
	}
	
    public Object run(Object[] args) {
		Object[] state = this.state;
        // The state array is cast slot by slot in a fixed order, so whoever builds it must fill it
        // as resource, four strings, join point.
        return ConnectorResource.runInTransaction((ConnectorResource)state[0],(String)state[1],(String)state[2],(String)state[3],(String)state[4],(JoinPoint)state[5]);
    }    
}
