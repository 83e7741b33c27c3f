/*
 * Around-closure handed to manageCacheOnlyTransaction; its run passes state slots 0, 1 and 2
 * (instance, bundle id, join point) to runLocalizeAdminSettingsTransactional and always returns
 * null.
 */
package com.zaldetra.arsys.server.rx.services.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

	public class AdminSettingLocalizationImpl$TransactionClosure3  extends AroundClosure {
			public AdminSettingLocalizationImpl$TransactionClosure3(Object[] args) {
				super(args);
			}
			
			public Object run(Object[] args) {
				Object[] state = this.state;
				AdminSettingLocalizationImpl.runLocalizeAdminSettingsTransactional((AdminSettingLocalizationImpl) state[0], (String) state[1], (JoinPoint) state[2]);
				return null;
			}
	}
