/*
 * Another closure for formatQualification; it replays the saved arguments into a different static
 * body method when around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure59 extends AroundClosure {

	public ParseFormatServiceImpl$AjcClosure59(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[]) (this.state));
		// Here the target is taken from state[0] together with the rest, so the args passed to run
		// are not read.
		ParseFormatServiceImpl ajc$target = (ParseFormatServiceImpl) state[0];
		return com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl.formatQualification_aroundBody58(
			ajc$target, (InternalCallContext) state[1], (String) state[2], (Map) state[3], (Map) state[4],
			(String) state[5], (Qualification) state[6], (JoinPoint) state[7]);
	}
}
