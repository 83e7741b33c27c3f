/*
 * Closure that runs DeploymentTrackerResource.beginWithAccessControl on the resource, identifier
 * info and join point in state slots 0 to 2; beginWithApiTracing hands it to the tracing aspect.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.AppUpgradeIdentifierInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BeginWithAccessControlClosure extends AroundClosure {

	public BeginWithAccessControlClosure(final Object[] args) {

		super(args);
	}

	public Object run(final Object[] args) {

		Object[] state = super.state;

		return DeploymentTrackerResource.beginWithAccessControl((DeploymentTrackerResource) state[0],
				(AppUpgradeIdentifierInfo) state[1],
				((JoinPoint) state[2]));
	}
}
