/*
 * Around closure whose run calls the static refreshAdminSettingsCache_aroundBody0 with the service
 * taken from args[0] and the call context, string and join point from captured state slots 1 to 3,
 * then returns null.
 */
package com.zaldetra.arsys.server.rx.services.admin;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsServiceImpl$AjcClosure1 extends AroundClosure {


	public AdminSettingsServiceImpl$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		AdminSettingsServiceImpl
				.refreshAdminSettingsCache_aroundBody0((AdminSettingsServiceImpl) args[0],
						(CallContext) state[1], (String) state[2],
						(JoinPoint) state[3]);
		return null;
	}
}
