/*
 * AspectJ around-advice closure. When run, it calls the createLogEntry body with the service, the
 * entry and the join point, unpacked from its state array in that order, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.AbstractLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractLogServiceImpl$AjcClosure1 extends AroundClosure {
	public AbstractLogServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AbstractLogServiceImpl.createLogEntry_aroundBody0((AbstractLogServiceImpl)state[0],(AbstractLog)state[1], (JoinPoint)state[2]);
		return null;
	}
}
