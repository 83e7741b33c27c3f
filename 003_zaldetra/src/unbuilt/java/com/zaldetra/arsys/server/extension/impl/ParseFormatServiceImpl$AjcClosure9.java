/*
 * Holds the saved arguments of a parseAssignment call whose first value is a List, and forwards
 * them to its static body method when run.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure9 extends AroundClosure {

	public ParseFormatServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[]) (this.state));
		// The target comes from args[0] of run and the rest from state; Conversions.booleanValue
		// unboxes slot 7 to a primitive boolean.
		ParseFormatServiceImpl ajc$target = (ParseFormatServiceImpl) args[0];
		return com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl.parseAssignment_aroundBody8(ajc$target,
			(InternalCallContext) state[1], (List) state[2], (String) state[3], (Map) state[4], (Map) state[5],
			(String) state[6], Conversions.booleanValue(state[7]), (JoinPoint) state[8]);
	}
}
