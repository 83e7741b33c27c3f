/*
 * Four stages passed to notifyLifecycleListener alongside each BundleDescriptor.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle;

public enum BundleDeployLifecycleStage {

	DEPLOYED,
	UNDEPLOYED,
	SYNC,
	UPDATE;

}
