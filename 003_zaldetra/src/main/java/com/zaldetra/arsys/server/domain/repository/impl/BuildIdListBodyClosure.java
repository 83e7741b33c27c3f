/*
 * Closure for the Spring transaction advice: run takes the repository from its own first argument,
 * takes form names and join point from stored state, and calls buildIdListUnadvised.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BuildIdListBodyClosure extends AroundClosure {
	public BuildIdListBodyClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;return ContainerRepositoryImpl.buildIdListUnadvised((ContainerRepositoryImpl)args[0], (Set)state[1], (JoinPoint)state[2]);
		
	}
}
