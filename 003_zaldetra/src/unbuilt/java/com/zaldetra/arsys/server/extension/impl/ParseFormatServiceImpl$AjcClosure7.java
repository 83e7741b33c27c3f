/*
 * Holds the saved arguments of a parseAssignment call that takes two strings, and forwards them to
 * its static body method when run.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure7 extends AroundClosure {

	public ParseFormatServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[]) (this.state));
		ParseFormatServiceImpl ajc$target = (ParseFormatServiceImpl) state[0];
		// state[7] holds a boxed boolean, so Conversions.booleanValue turns it back into the
		// primitive the body method expects; the target is state[0].
		return com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl.parseAssignment_aroundBody6(
			ajc$target, (InternalCallContext) state[1], (String) state[2], (String) state[3], (Map) state[4],
			(Map) state[5], (String) state[6], Conversions.booleanValue(state[7]), (JoinPoint) state[8]);
	}
}
