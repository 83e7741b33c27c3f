/*
 * Closure for formatQueryMenuQualification that replays the saved arguments into a second static
 * body method when it is run.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure63 extends AroundClosure {

	public ParseFormatServiceImpl$AjcClosure63(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[]) (this.state));
		// Everything, the target included, is read from state, in the same slot order as the body
		// method's parameters.
		ParseFormatServiceImpl ajc$target = (ParseFormatServiceImpl) state[0];
		return com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl.formatQueryMenuQualification_aroundBody62(
			ajc$target, (InternalCallContext) state[1], (String) state[2], (Qualification) state[3],
			(JoinPoint) state[4]);
	}
}
