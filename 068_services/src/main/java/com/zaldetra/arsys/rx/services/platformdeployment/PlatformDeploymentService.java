package com.zaldetra.arsys.rx.services.platformdeployment;

public interface PlatformDeploymentService
{
    /**
     * Make a cluster ready for upgrade.
     */
    public void preClusterUpdate();

    /**
     * Finish the cluster update.
     */
    public void postClusterUpdate();

    /**
     * Check if cluster can be prepared for upgrade.
     */
    public boolean isReadyForPreClusterUpdate();

    /**
     * Check if cluster is permitted to complete the update.
     */
    public boolean isReadyForPostClusterUpdate();
}
