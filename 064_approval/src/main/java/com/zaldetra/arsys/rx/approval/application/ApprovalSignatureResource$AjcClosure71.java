/*
 * Closure whose run ignores its argument and passes its stored state, the resource and then a
 * JoinPoint, to getApprovalCounts_aroundBody70, returning its result.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure71 extends AroundClosure {

	public ApprovalSignatureResource$AjcClosure71(Object[] arguments) {
		super(arguments);

	}

	public Object run(Object[] arguments) {
		Object[] state = super.state;
		return ApprovalSignatureResource.getApprovalCounts_aroundBody70((ApprovalSignatureResource) state[0],
				(JoinPoint) state[1]);
	}
}
