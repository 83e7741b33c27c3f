/*
 * Declares registration and removal of BundleDeploymentLifecycleListener instances, and one notify
 * call that carries a CallContext, a BundleDescriptor and the BundleDeployLifecycleStage reached.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;

public interface BundleDeploymentLifecycleListenerRegistrar {

	public void registerLifecycleListener(BundleDeploymentLifecycleListener listener);

	public void unregisterLifecycleListener(BundleDeploymentLifecycleListener listener);

	public void notifyLifecycleListener(CallContext callContext, BundleDescriptor info, BundleDeployLifecycleStage stage);

}
