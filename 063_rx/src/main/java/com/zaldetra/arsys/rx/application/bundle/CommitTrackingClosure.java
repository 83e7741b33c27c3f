/*
 * Closure that runs DeploymentTrackerResource.commitTracking on the resource, identifier info and
 * join point in state slots 0 to 2; commitWithTransaction hands it to the transaction aspect.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.AppUpgradeIdentifierInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommitTrackingClosure extends AroundClosure {

	public CommitTrackingClosure(final Object[] args) {

		super(args);
	}

	public Object run(final Object[] args) {

		Object[] state = super.state;

		return DeploymentTrackerResource.commitTracking((DeploymentTrackerResource) state[0],
				(AppUpgradeIdentifierInfo) state[1],
				((JoinPoint) state[2]));
	}
}
