/*
 * Holds the saved arguments of a formatQueryMenuQualification call and passes them to its static
 * body method when around advice runs it.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure61 extends AroundClosure {

	public ParseFormatServiceImpl$AjcClosure61(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[]) (this.state));
		// The target comes from args[0] of run; the context, string, qualification and join point
		// come from state slots 1 to 4.
		ParseFormatServiceImpl ajc$target = (ParseFormatServiceImpl) args[0];
		return com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl.formatQueryMenuQualification_aroundBody60(
			ajc$target, (InternalCallContext) state[1], (String) state[2], (Qualification) state[3],
			(JoinPoint) state[4]);
	}
}
