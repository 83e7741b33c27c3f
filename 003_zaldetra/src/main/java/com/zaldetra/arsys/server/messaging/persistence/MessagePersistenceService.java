/*
 * Defines the store that keeps a copy of each outgoing queue message until it is consumed. The
 * publisher saves a copy and tags the message data with the returned id, the handler deletes that
 * copy by id on receipt, and a failed send marks the copy as errored. Handlers register themselves
 * here.
 */
package com.zaldetra.arsys.server.messaging.persistence;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

import java.util.List;

public interface MessagePersistenceService {

    /**
     * Returns the id the message was stored under; the publisher copies it into the message data
     * with setPersistentMessageId.
     */
    public String saveMessage(WorkflowExecutorContext context, PersistentMessage message) throws ARException;

    public void deleteMessage(WorkflowExecutorContext workflowExecutorContext, String messageId) throws ARException;

    public List<PersistentMessage> getPendingMessages(WorkflowExecutorContext context, String destinationName)
            throws ARException;

    public void init(EntryRepository entryRepository, ServerGroupService serverGroupService,
            SystemConfigurationService systemConfigurationService, TenantService tenantService);

    public boolean isAdminServer();

    public String getCurrentServerName();

    public boolean isEnableMessagePersistence();

    public void registerPersistenceMessageHandler(PersistenceMessageHandler<?> persistenceMessageHandler);

    public void updateErrorStatusByMessageId(WorkflowExecutorContext context, String messageId)
            throws ARException;
}
