/*
 * Declares the service that stores pending webhook requests together with their attachment values
 * and runs their processing within a server group. Its annotations bind startPendingProcessing to
 * group init with a ServerGroupContext, restartPendingProcessing to takeover and
 * stopPendingProcessing to failover. Two methods send and accept a signal by its id.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.Map;

/**
 * The server-group component is registered under the ADMINISTRATION operation type.
 */
@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public interface WebhookPendingService extends EBOService<WebhookPending> {
    void createPendingRequest (WebhookPending webhookPending, Map<Integer, AttachmentValue> attachmentValues)  throws ARException;

    @ServerGroupInit
    void startPendingProcessing(ServerGroupContext serverGroupContext);

    @OnTakeover
    void restartPendingProcessing();

    @OnFailover
    void stopPendingProcessing();

    public void acceptPendingSignal(String signalId);
    public void sendPendingSignal(String signalId);
}
