/*
 * Around-closure whose run method passes the instance, bundle id and join point held in state
 * slots 0, 1 and 2 to runLocalizeAdminSettingsCacheOnly, then returns null.
 */
package com.zaldetra.arsys.server.rx.services.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

	public class AdminSettingLocalizationImpl$CacheOnlyClosure5  extends AroundClosure {
			public AdminSettingLocalizationImpl$CacheOnlyClosure5(Object[] args) {
				super(args);
			}
			
			public Object run(Object[] args) {
				Object[] state = this.state;
				AdminSettingLocalizationImpl.runLocalizeAdminSettingsCacheOnly((AdminSettingLocalizationImpl) state[0], (String) state[1], (JoinPoint) state[2]);
				return null;
			}
	}
