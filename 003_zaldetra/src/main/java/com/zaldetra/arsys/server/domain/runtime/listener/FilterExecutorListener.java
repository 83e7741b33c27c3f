/*
 * Declares the callbacks a filter executor listener implements for the stages of filter execution;
 * each receives the shared workflow executor context, except the database entry hook, which gets
 * the call context and one filter executor context item. Every stage callback may throw
 * ARException, while wouldExecuteListener lets a caller ask beforehand whether the listener has
 * work for a given form and event.
 */
package com.zaldetra.arsys.server.domain.runtime.listener;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

public interface FilterExecutorListener {
    
    /**
     * One constant per stage callback below, seven in all, so a stage can be passed around as a
     * value.
     */
    public enum ProcessStage
    {
        POST_INIT_DB_ENTRY, PRE_PHASE1, POST_PHASE1, PRE_PHASE1_CURR_CONTEXT, POST_PHASE1_CURR_CONTEXT, POST_PHASE2, POST_RELEASE_PENDING
    };
    
    public void postDbEntryInitialization (final CallContext pCallContext, final FilterExecutorContextItem pFilterExecutorContextItem) throws ARException;
    
    public void prePhase1FilterExecution (final WorkflowExecutorContext pWorkflowExecutorContext) throws ARException;
    public void prePhase1CurrContextFilterExecution (final WorkflowExecutorContext pWorkflowExecutorContext) throws ARException;
    public void postPhase1FilterExecution (final WorkflowExecutorContext pWorkflowExecutorContext) throws ARException;
    public void postPhase1CurrContextFilterExecution (final WorkflowExecutorContext pWorkflowExecutorContext) throws ARException;
    public void postPhase2FilterExecution (final WorkflowExecutorContext pWorkflowExecutorContext) throws ARException;
    public void postReleasePending (final WorkflowExecutorContext pWorkflowExecutorContext) throws ARException;
    public boolean wouldExecuteListener(CallContext callContext, Form form, Filter.ExecutionEvent event);
    
}
