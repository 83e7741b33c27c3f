/*
 * AroundClosure whose run returns getApplicationAssociationNames_aroundBody14's result. It passes
 * the instance, CallContext, string and JoinPoint from state slots 0 through 3.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerServiceImpl$AjcClosure15 extends AroundClosure{

	public ContainerServiceImpl$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		return ContainerServiceImpl.getApplicationAssociationNames_aroundBody14((ContainerServiceImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
	}

}
