/*
 * Around closure that holds the service and join point in its state array. When run, it passes
 * both to postInitAdvice; postInit hands it to ARTransactionalManager.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseArchivePolicyServiceImplPostInitAdviceClosure extends AroundClosure {

	public BaseArchivePolicyServiceImplPostInitAdviceClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = super.state;
		JoinPoint jp = (JoinPoint) state[1];
		BaseArchivePolicyServiceImpl.postInitAdvice((BaseArchivePolicyServiceImpl) state[0],jp);
		return null;
	}
}
