/*
 * Resumes validateOverlayInDefinition_aroundBody210 for around advice and, unlike closures that
 * return null, passes that method's result straight back as run's value.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure211 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure211(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler comes from args[0], the deploy message data and three strings from state
		// slots 1 to 4, and the join point from slot 5.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		DeployMessageData deployMessageData = (DeployMessageData) state[1];
		String text1 = (String) state[2];
		String text2 = (String) state[3];
		String text3 = (String) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		// The three strings must keep their slot order; since they share a type, a swap would not
		// be caught by a cast.
		return BundleDeployDefinitionHandler.validateOverlayInDefinition_aroundBody210(handler, deployMessageData,
				text1, text2, text3, joinPoint);
	}
}
