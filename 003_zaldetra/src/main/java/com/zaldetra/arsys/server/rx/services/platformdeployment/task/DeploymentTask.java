package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * One step of the platform deployment. PlatformDeploymentServiceImpl builds the tasks whose
 * database-version gate matches and calls preClusterUpdate before the cluster is updated;
 * postClusterUpdate is the hook for work after the update.
 */
public interface DeploymentTask {

    /**
     * Runs before the cluster update. A failure aborts the deployment sequence.
     */
    void preClusterUpdate() throws ARException;

    /**
     * Runs after the cluster update.
     */
    void postClusterUpdate() throws ARException;
}
