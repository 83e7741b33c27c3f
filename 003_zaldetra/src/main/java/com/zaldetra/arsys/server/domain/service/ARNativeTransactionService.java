package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

/**
 * Interface for native transaction.
 *
 */
public interface ARNativeTransactionService {

    /**
     * Sets transaction options and initializes the manager with required services.
     */
    public void init(Configurator configurator, EntryRepository entryRepository, AccessControlService accessControlService);

    /**
     * Change the state of the entry associated with this wrapper to the given one.
     *
     * @param workflowContext The workflow context
     * @param context The context for this API call
     * @param entry The entry to persist
     * @param isAddRequest true if this is an Add
     * @throws ARException if the creation fails
     */
    public void persist(WorkflowExecutorContext workflowContext, CallContext context, Entry entry, boolean isAddRequest) throws ARException;

    /**
     * Rollback the wrapper.
     *
     * @param workflowContextItem The workflow context item
     */
    public void rollback(WorkflowExecutorContextItem workflowContextItem);

    /**
     * Method to commit the native transaction  and transition to the first stage of the multistaged commit.
     */
    public void commit();
}
