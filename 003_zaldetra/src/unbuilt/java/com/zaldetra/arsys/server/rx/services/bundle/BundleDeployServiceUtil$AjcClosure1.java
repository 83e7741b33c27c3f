/*
 * Lets the AspectJ runtime resume an intercepted updateDeploymentParsedStatus call. The
 * constructor stores the state array, and run feeds it to the body method and boxes the boolean
 * result as Boolean.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around closure that invokes the original body of BundleDeployServiceUtil.updateDeploymentParsedStatus.
 */
public class BundleDeployServiceUtil$AjcClosure1 extends AroundClosure {

	public BundleDeployServiceUtil$AjcClosure1(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target comes from args[0]. The CallContext, String, status enum, parsed status and
		// join point come from state slots 1 to 5.
		return Conversions.booleanObject(BundleDeployServiceUtil.updateDeploymentParsedStatus_aroundBody0((BundleDeployServiceUtil) args[0], (CallContext) state[1], (String) state[2],
				(DeployStatusEnum) state[3], (DeploymentParsedStatus) state[4], (JoinPoint) state[5]));
	}

}
