/*
 * Closure whose run ignores its argument and passes its five stored values (resource, UriInfo,
 * String, raw List, JoinPoint) in that order to post_aroundBody72, returning its result.
 */
package com.zaldetra.arsys.rx.approval.application;

import java.util.List;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure73 extends AroundClosure {

	public ApprovalSignatureResource$AjcClosure73(Object[] arguments) {
		super(arguments);

	}

	public Object run(Object[] arguments) {
		Object[] state = super.state;
		return ApprovalSignatureResource.post_aroundBody72((ApprovalSignatureResource) state[0], (UriInfo) state[1],
				(String) state[2], (List) state[3], (JoinPoint) state[4]);
	}
}
