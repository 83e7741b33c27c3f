/*
 * Lets AspectJ around advice proceed into the post-struct-items import body with the six arguments
 * captured at the join point.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure15 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure15(
		Object[] args) {
		super(args);
	}

	public Object run(Object[] _state) {
		Object[] state = this.state;
		// The slot order is handler, context, deploy message data, two strings and join point, and
		// run returns null whatever the body does.
		BundleDeployDefinitionHandler.processPostStructItemsImport_aroundBody14((BundleDeployDefinitionHandler) state[0], (CallContext) state[1],
			(DeployMessageData) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
		return null;
	}
}
