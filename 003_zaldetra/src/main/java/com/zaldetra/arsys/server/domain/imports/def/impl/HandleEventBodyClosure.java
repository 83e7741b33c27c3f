/*
 * Runs the handler's event body for the Spring transaction advice. It takes the handler from run's
 * first argument, and the event, parsed object and join point from the captured state.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HandleEventBodyClosure extends AroundClosure { 
	public HandleEventBodyClosure(Object[] state) { super(state); } 
	public Object run(Object[] args) throws Throwable {
		Object state[] = this.state; 
		((DSOPoolParseEventHandler)args[0]).handleEventBody((ParseEvent)state[1],state[2], (JoinPoint)state[3]);
		return null; 
	} 
}
