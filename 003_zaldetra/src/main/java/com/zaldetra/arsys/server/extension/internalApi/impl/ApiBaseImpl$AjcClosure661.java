/*
 * Replays a setProcess call from the values captured at construction, passing the stored process
 * and set criteria to the static body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.setProcess
 */
public class ApiBaseImpl$AjcClosure661 extends AroundClosure {

	public ApiBaseImpl$AjcClosure661(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 2 uses the qualified Process type because an unqualified Process would resolve to
		// java.lang.Process.
		ApiBaseImpl.setProcess_aroundBody660(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(com.zaldetra.arsys.domain.process.Process) state[2], (ProcessSetCriteria) state[3],
				(JoinPoint) state[4]);
		// A void body leaves null as run's Object result.
		return null;
	}

}
