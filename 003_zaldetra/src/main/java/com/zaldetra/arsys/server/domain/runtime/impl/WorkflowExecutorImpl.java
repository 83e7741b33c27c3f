package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.impl.ActionImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutorsFactory;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.EscalationExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.exception.ExitGuideException;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.PhaseTwoFilterAction;
import com.zaldetra.arsys.server.domain.runtime.stack.CallFrameManager;
import com.zaldetra.arsys.server.domain.runtime.stack.WorkflowCallFrame;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.SortedSet;

/**
 * 
 * Abstract base class for the Workflow Executors.   This class collects the functionality common to
 * the workflow executors.
 * 
 * 
 */

public abstract class WorkflowExecutorImpl<T> implements WorkflowExecutor<T>, ActionExecutor.ActionExceptionHandler {  

    /**
     * LOGGER
     */
    private static final FilterLogger LOGGER = new FilterLogger(WorkflowExecutorImpl.class);

    /**
     * Escalation actions are logged through this escalation-type logger instead of LOGGER.
     */
    private static ARLogger escLogger = new ARLogger(EscalationExecutorImpl.class, LogType.ESCL);
    
    protected final ActionExecutorsFactory actionExecFactory;
    protected final EntryRepository entryRepository;
    protected final FormRepository formRepository;
    protected Configurator configurator;
    // Creates the call frames for the executed actions.
    protected CallFrameManager callFrameManager;
    
    protected WorkflowExecutorImpl(Configurator configurator, EntryRepository entryRepository, FormRepository formRepository, ActionExecutorsFactory actionExecFactory, 
        ARNativeTransactionService arTransactionNativeService) {

        this.configurator = configurator;
        this.entryRepository = entryRepository;
        this.formRepository = formRepository;
        this.actionExecFactory = actionExecFactory;
        // Each executor builds its own call frame manager from the configurator and transaction
        // service passed in.
        this.callFrameManager = new CallFrameManager(configurator, arTransactionNativeService);

    }

    /**
     * The form of the given name, from the form repository.
     */
    Form getForm(String formName) throws ARException {
        return formRepository.get(formName);
    }

    /**
     * This method will be used to build the debug message of the action being executed.
     * 
     * @param workflowExecutorContext for the request being serviced
     * @param action the action being processed
     * @param actionExecutor the executor for the action
     * 
     * @return a String that contains the id and catalog message of the action being processed.
     *  
     * 
     */
    protected <A extends Action> String buildActionDebugMessage(WorkflowExecutorContext  workflowExecutorContext, A action, ActionExecutor<A> actionExecutor ) {
        

        int catalogMessageId = actionExecutor.getCatalogMessageId();
        String appendedMsg = actionExecutor.getAppendedLogMessageDescription(workflowExecutorContext, action);            

        StringBuilder sb = new StringBuilder();
        // Add the number of the action
        sb.append (((ActionImpl)action).getActionId());
        sb.append (" : ");
        //  Add Catalog message for the action
        sb.append (CatalogReader.getInstance().getMessage("arcatalog_misc", catalogMessageId));
        // Add the additional information
        if(appendedMsg!=null) {
            // The separator is added only when there is extra text, e.g. "12 : <catalog text>
            // <extra>" or just "12 : <catalog text>".
            sb.append (" ");
            sb.append (appendedMsg);                
        }
                
        return sb.toString();
        
    }

    @Override
    public void executeAction(WorkflowExecutorContext context, Action action) throws ARException {
        // The frame is created and entered before the try, so if either step throws, onExit and
        // the message merge do not run.
        WorkflowCallFrame baseCallFrame = null;

        // Create and init base call frame
        baseCallFrame = this.callFrameManager.createWorkflowCallFrame(context, action);

        baseCallFrame.onExecuteStatement(context);

        // Keep the current messages aside; they are merged back after the action has run
        CallContext callContext = context.getCallContext();
        // This keeps a reference to the caller's set, which is restored or extended by
        // mergeStatusList in the finally block.
        SortedSet<StatusInfo> statusList = callContext.getMessages();

        if (statusList != null && (!statusList.isEmpty())) {
            // The first element in the set's sort order becomes the last error seen by the action.
            context.setLastError(callContext.getMessages().first());
        }
        
        // Clearing the list lets the action's own messages be told apart from the earlier ones.
        callContext.setMessages(null);                

        try {
            Action actionToSet = action;
            // The executor is chosen for the wrapped action, but the exception handlers still
            // receive the original action.
            if (action instanceof PhaseTwoFilterAction) {
                actionToSet = ((PhaseTwoFilterAction)action).getAction();
            } 
            
           ActionExecutor<Action> actionExecutor = this.actionExecFactory.getActionExecutor(context, actionToSet);
           LogContext logContext = context.getCallContext();
           logActionToWorkFlowLogger(context, logContext, actionExecutor, actionToSet, baseCallFrame);
           
           actionExecutor.execute(context, actionToSet, this);
        }
        catch (ARException are) {
            this.handleException(context, action, are);
        }
        // Wrapped ARExceptions are handled when records are force deleted or a bundle is undeployed
        catch(Exception e) {
            // ARException is caught above, so only unchecked exceptions get here. Their direct
            // cause is unwrapped only for force-delete or bundle-undeployment calls, and
            // everything else is rethrown unchanged.
            Throwable cause = e.getCause();
            if ( cause instanceof ARException && 
                    (callContext.isForceDeleteRecords() || callContext.isBundleUndeploymentCall()) ) {
                handleException(context, action, (ARException)cause);
            } else {
                throw(e);
            }
        } 
        finally 
        {
            // This runs on every exit from the try, so the frame is always left and the caller's
            // messages are restored even when the action fails.
            baseCallFrame.onExit(context);
            mergeStatusList(callContext, statusList);
        }
    }

    /**
     * Copies the messages collected during the action into the original message list
     * and puts it back on the call context. The copy is skipped when either list has
     * more than 25 entries.
     * 
     * @param callContext
     * @param originalStatusList
     * 
     */
    private void mergeStatusList(CallContext callContext, SortedSet<StatusInfo> originalStatusList) {

        // The same set means nothing was replaced, so there is nothing to merge.
        if (originalStatusList == callContext.getMessages()) {
            return;
        }
        
        // With no earlier messages, whatever the action produced stays on the context.
        if (originalStatusList == null || originalStatusList.isEmpty()) {
            return;
        }
        
        // The action produced no messages, so the caller's set is put back as it was.
        if (callContext.getMessages().isEmpty()) {
            callContext.setMessages(originalStatusList);
            return;
        }
        // Above 25 on either side the earlier messages are dropped. For example, 26 earlier and 1
        // new leaves only the 1 new message on the context.
        if (callContext.getMessages().size() > 25 || originalStatusList.size() > 25) {
            LOGGER.warn(callContext, (String.format("WorkflowExecutorImpl: CallContext message copy aborted. Sizes: " +
                    "From = %d, To = %d", callContext.getMessages().size(), originalStatusList.size()))); 
            return;
            
        }
        // This extends the caller's own set in place. Entries that its comparator sees as equal
        // are kept once.
        originalStatusList.addAll(callContext.getMessages());
        callContext.setMessages(originalStatusList);
    }

    /**
     * Logs the action being executed
     * 
     * @param context
     * @param logContext
     * @param actionExecutor the executor for the action
     * @param action the action
     * @param baseCallFrame
     */
    private void logActionToWorkFlowLogger(WorkflowExecutorContext context, LogContext logContext, 
            ActionExecutor<Action> actionExecutor, Action action, WorkflowCallFrame baseCallFrame) {
        
        // Escalation items log to the escalation logger and every other item logs to LOGGER, each
        // at the same detail.
        if (context.getCurrentWorkflowContextItem() instanceof EscalationExecutorContextItem) {
            if(actionExecutor != null) {
                if(escLogger.isDebugEnabled()) {
                    escLogger.debug(logContext, buildActionDebugMessage(context, action, actionExecutor), false,
                            9);
                }
            } else {
                // This is logged even with debug off.
                escLogger.error(logContext, "action " + action + " missing executor."); 
            }
        } else {
            if(actionExecutor != null) {
                if(LOGGER.isDebugEnabled(logContext)) {                        
                    LOGGER.debug(logContext, buildActionDebugMessage(context, action, actionExecutor), false, 9);                    
                }
                // Push fields actions that are not inline get an extra debug message
                if(LOGGER.isDebugEnabled(logContext) && !baseCallFrame.isActionInline() && action.getActionType() == WorkflowActionType.PUSH_FIELDS) {
                    LOGGER.debug(logContext, CatalogReader.getInstance().getMessage("arcatalog_misc",
                            1582, 
                            new Object[] { action.getWorkflowDef().getName() }, null, null), false, 15);
                }
            } else {
                LOGGER.error(logContext, "action " + action + " missing executor."); 
            }            
        }


    }

    /**
     * Handles an exception thrown by an action executor by rethrowing it.
     *
     * @param context
     * @param action
     * @param e
     *
     * @throws ARException
     */
    @Override
    public void handleException(WorkflowExecutorContext context,
            Action action,
            ARException e) throws ARException {

        // This default rethrows, so one failed action ends executeAction. Subclasses may override
        // it to handle the error instead.
        throw e;
    }
    
    /**
     * Tells whether the exit guide exception should be thrown for the current workflow item.
     * 
     * @param ege
     * @param context
     * @param workflowExecutorContextItem
     * @return true if it should be thrown, false otherwise.
     */
    public static boolean shouldThrowExitGuideException( ExitGuideException ege, 
            WorkflowExecutorContext context, WorkflowExecutorContextItem workflowExecutorContextItem ) {

        String exitGuideFormName = ege.getFormName();
        String workFlowItemFormName = workflowExecutorContextItem.getFormName();        

        // This is true only for a close-all exit while a guide name is set, and then when either
        // form name is missing or both match exactly (case-sensitive). Example: forms "A" and "B"
        // give false, a null exit form gives true.
        if ( ege.isCloseAll() && context.getLastGuideName() != null && 
                ( exitGuideFormName == null || workFlowItemFormName == null || 
                ( exitGuideFormName != null && exitGuideFormName.equals(workFlowItemFormName) ) ) ) {
            return true;
        }
        return false;

    }
}
