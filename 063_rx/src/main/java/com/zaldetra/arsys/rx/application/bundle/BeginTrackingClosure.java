/*
 * Closure that runs DeploymentTrackerResource.beginTracking on the resource, identifier info and
 * join point stored in state slots 0 to 2, ignoring the arguments passed to run.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.AppUpgradeIdentifierInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BeginTrackingClosure extends AroundClosure {

	public BeginTrackingClosure(final Object[] args) {

		super(args);
	}

	public Object run(final Object[] args) {

		Object[] state = super.state;

		return DeploymentTrackerResource.beginTracking((DeploymentTrackerResource) state[0],
				(AppUpgradeIdentifierInfo) state[1],
				((JoinPoint) state[2]));
	}
}
