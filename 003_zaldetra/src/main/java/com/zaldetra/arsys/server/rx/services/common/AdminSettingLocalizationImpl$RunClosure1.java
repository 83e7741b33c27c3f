/*
 * Around-closure handed to the Spring transaction aspect; its run calls the import body
 * runLocalizeAdminSettings with the instance from run's arguments and the bundle id and join point
 * from state slots 1 and 2.
 */
package com.zaldetra.arsys.server.rx.services.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingLocalizationImpl$RunClosure1  extends AroundClosure {
	public AdminSettingLocalizationImpl$RunClosure1(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AdminSettingLocalizationImpl.runLocalizeAdminSettings((AdminSettingLocalizationImpl) args[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
