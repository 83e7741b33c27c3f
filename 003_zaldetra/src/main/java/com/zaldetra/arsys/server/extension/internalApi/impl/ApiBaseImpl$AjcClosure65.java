/*
 * Replays a setVui call captured at construction: run casts the stored string, Vui and criteria
 * back into place and invokes the static body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.setVui
 */
public class ApiBaseImpl$AjcClosure65 extends AroundClosure {

	public ApiBaseImpl$AjcClosure65(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		ApiBaseImpl.setVui_aroundBody64(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], (Vui) state[3], (VuiSetCriteria) state[4],
				(JoinPoint) state[5]);
		// The body is void, so the closure returns null as its Object result.
		return null;
	}

}
