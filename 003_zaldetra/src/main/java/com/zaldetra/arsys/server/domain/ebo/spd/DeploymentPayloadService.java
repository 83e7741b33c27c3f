/*
 * Declares deployment payload operations beyond the generic EBOService ones. Status, status
 * details and the auto-rollback flag are each set by payload GUID, and auto-rollback can be
 * started when applicable, or a rollback initiated directly.
 */
package com.zaldetra.arsys.server.domain.ebo.spd;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.spd.DeploymentPayload;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface DeploymentPayloadService extends EBOService<DeploymentPayload> {

    public void updateStatus(String guid, int status) throws ARException;

    public void notifyStatus(String guid, String status) throws ARException;

    public void updateStatusDetails(String guid, String details) throws ARException;

    public void updateShouldAutoRollback(String guid, boolean shouldAutoRollback) throws ARException;

    public void startAutoRollbackIfApplicable(String guid) throws ARException;

    /**
     * Takes the payload object rather than its GUID, unlike the other methods here.
     */
    public void initiateRollback(DeploymentPayload payload, boolean refreshMonitors) throws ARException;

}
