/*
 * Lets around advice proceed into validateOverlayInDefinition_aroundBody214 using six stored
 * values, and hands the body's result back as the closure's result.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure215 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure215(Object[] args) {
		super(args);
	}

	/**
	 * State holds, in order, the handler, the deploy message data, three strings and the join
	 * point; each cast depends on that order.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		DeployMessageData deployMessageData = (DeployMessageData) state[1];
		String text1 = (String) state[2];
		String text2 = (String) state[3];
		String text3 = (String) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		// No null substitution happens here: the body's result is returned directly.
		return BundleDeployDefinitionHandler.validateOverlayInDefinition_aroundBody214(handler, deployMessageData,
				text1, text2, text3, joinPoint);
	}
}
