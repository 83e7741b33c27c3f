/*
 * Around closure that resumes updateDeploymentParsedStatus through body method 4. It reads the
 * target and all five arguments, join point included, from state slots 0 to 5.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceUtil$AjcClosure5 extends AroundClosure {

	public BundleDeployServiceUtil$AjcClosure5(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Conversions.booleanObject wraps the primitive result, since AroundClosure.run returns
		// Object.
		return Conversions.booleanObject(BundleDeployServiceUtil.updateDeploymentParsedStatus_aroundBody4((BundleDeployServiceUtil) state[0], (CallContext) state[1], (String) state[2],
				(DeployStatusEnum) state[3], (DeploymentParsedStatus) state[4], (JoinPoint) state[5]));
	}

}
