/*
 * Closure whose run ignores its argument and passes its stored state, in the order resource,
 * UriInfo and JoinPoint, to getApprovals_aroundBody6, then returns that method's result.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure7 extends AroundClosure {

	public ApprovalSignatureResource$AjcClosure7(Object[] arguments) {
		super(arguments);

	}

	public Object run(Object[] arguments) {
		Object[] state = super.state;
		return ApprovalSignatureResource.getApprovals_aroundBody6((ApprovalSignatureResource) state[0],
				(UriInfo) state[1], (JoinPoint) state[2]);
	}
}
