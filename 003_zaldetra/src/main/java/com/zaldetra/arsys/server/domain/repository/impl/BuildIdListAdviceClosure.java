/*
 * Closure holding a buildIdList call's repository, form names and join point; run ignores its own
 * arguments and forwards the stored ones to buildIdListAdvised.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BuildIdListAdviceClosure extends AroundClosure {
	public BuildIdListAdviceClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// hands over to the annotation transaction advice
		Object[] state = this.state;return ContainerRepositoryImpl.buildIdListAdvised((ContainerRepositoryImpl) state[0], (Set) state[1], (JoinPoint) state[2]);
		
	}
}
