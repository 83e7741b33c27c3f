/*
 * Rebuilds a handler, deploy message data, three strings and a join point from stored state and
 * returns whatever validateOverlayInDefinition_aroundBody212 returns to the proceeding advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure213 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure213(Object[] args) {
		super(args);
	}

	/**
	 * Every argument, including the handler, is taken from state; the array handed to run is not
	 * read.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		DeployMessageData deployMessageData = (DeployMessageData) state[1];
		String text1 = (String) state[2];
		String text2 = (String) state[3];
		String text3 = (String) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		// The body's return value is passed through unchanged, so the advice sees exactly what the
		// body returns.
		return BundleDeployDefinitionHandler.validateOverlayInDefinition_aroundBody212(handler, deployMessageData,
				text1, text2, text3, joinPoint);
	}
}
