/*
 * AroundClosure that runs updateEntriesInTransaction_aroundBody16 and returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerServiceImpl$AjcClosure17 extends AroundClosure{

	public ContainerServiceImpl$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		// Unpacks the instance, CallContext, string, Qualification, raw Set and JoinPoint from
		// state slots 0 to 5, matching the parameter order.
		ContainerServiceImpl.updateEntriesInTransaction_aroundBody16((ContainerServiceImpl) state[0], (CallContext) state[1], (String) state[2], (Qualification) state[3], (Set) state[4], (JoinPoint) state[5]);
		return null;
	}

}
