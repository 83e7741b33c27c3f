/*
 * Around closure whose run calls refreshAdminSettingsCache_aroundBody2 with the service, call
 * context, string and join point all taken from captured state slots 0 to 3; it ignores run's
 * arguments and returns null.
 */
package com.zaldetra.arsys.server.rx.services.admin;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsServiceImpl$AjcClosure3 extends AroundClosure {


	public AdminSettingsServiceImpl$AjcClosure3(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		AdminSettingsServiceImpl
				.refreshAdminSettingsCache_aroundBody2(
						(AdminSettingsServiceImpl) state[0],
						(CallContext) state[1], (String) state[2],
						(JoinPoint) state[3]);
		return null;
	}
}
