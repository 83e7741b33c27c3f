/*
 * Around closure that postInitAdvice gives to Spring's transaction aspect. When run, it takes the
 * service from the run arguments and the join point from state slot 1, then calls the empty
 * postInitBody.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseArchivePolicyServiceImplPostInitBodyClosure extends AroundClosure {

	public BaseArchivePolicyServiceImplPostInitBodyClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = super.state;
		BaseArchivePolicyServiceImpl service = (BaseArchivePolicyServiceImpl) args[0];
		JoinPoint jp = (JoinPoint) state[1];
		BaseArchivePolicyServiceImpl.postInitBody(service, jp);
		return null;
	}
}
