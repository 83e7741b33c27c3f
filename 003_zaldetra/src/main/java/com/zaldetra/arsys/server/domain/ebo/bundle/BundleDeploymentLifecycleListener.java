package com.zaldetra.arsys.server.domain.ebo.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;

/**
 * Interface is used for bundle deploy Lifecycle handling
 * 
 * Listeners are registered and notified through
 * BundleDeploymentLifecycleListenerRegistrar
 */

public interface BundleDeploymentLifecycleListener {
	/**
	 * These callbacks cover the DEPLOYED, UNDEPLOYED and UPDATE stages of
	 * BundleDeployLifecycleStage, each with the caller's context and the bundle's descriptor.
	 */
	public void onBundleDeployed(CallContext callContext, BundleDescriptor info);

	public void onBundleUndeployed(CallContext callContext,
			BundleDescriptor info);

	public void onBundleUpdate(CallContext callContext, BundleDescriptor info);

}
