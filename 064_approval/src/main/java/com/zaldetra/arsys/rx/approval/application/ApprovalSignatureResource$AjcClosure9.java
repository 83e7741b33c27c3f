/*
 * Closure whose run ignores its argument and passes its stored state, in the order resource,
 * String, UriInfo and JoinPoint, to getApprovals_aroundBody8, returning its result.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure9 extends AroundClosure {

	public ApprovalSignatureResource$AjcClosure9(Object[] arguments) {
		super(arguments);

	}

	public Object run(Object[] arguments) {
		Object[] state = super.state;
		return ApprovalSignatureResource.getApprovals_aroundBody8((ApprovalSignatureResource) state[0],
				(String) state[1], (UriInfo) state[2], (JoinPoint) state[3]);
	}
}
