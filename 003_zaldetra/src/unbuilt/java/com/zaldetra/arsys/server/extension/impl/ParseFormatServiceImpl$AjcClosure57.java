/*
 * Holds the saved arguments of a formatQualification call and, when around advice runs it,
 * forwards them to the static body method.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure57 extends AroundClosure {

	public ParseFormatServiceImpl$AjcClosure57(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[]) (this.state));
		// The target instance is read from args[0] of run, while the seven other arguments come
		// from state slots 1 to 7.
		ParseFormatServiceImpl ajc$target = (ParseFormatServiceImpl) args[0];
		return com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl.formatQualification_aroundBody56(
			ajc$target, (InternalCallContext) state[1], (String) state[2], (Map) state[3], (Map) state[4],
			(String) state[5], (Qualification) state[6], (JoinPoint) state[7]);
	}
}
