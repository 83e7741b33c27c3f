/*
 * Runs handleEventTransactional for the outer transaction manager. run ignores its arguments and
 * uses the handler, event, parsed object and join point held at state indexes 0 to 3.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TransactionalHandleEventClosure extends AroundClosure { 
	public TransactionalHandleEventClosure(Object[] state) { super(state); } 
	public Object run(Object[] args) {
		Object state[] = this.state; 
		((DSOPoolParseEventHandler)state[0]).handleEventTransactional((ParseEvent)state[1],state[2], (JoinPoint)state[3]);
		return null; 
	} 
}
