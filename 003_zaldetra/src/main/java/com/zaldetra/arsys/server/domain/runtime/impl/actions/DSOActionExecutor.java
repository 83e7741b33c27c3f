/*
 * Runs a DSO action: it expands the command line when needed, hands the command to the process
 * evaluator, and records on the context item's DSO context when the command's process code is
 * DistribReturn. The DSO context is created lazily and kept on the context item, so later actions
 * against the same item share it. Errors from the command are logged with catalog message text and
 * rethrown unchanged.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.utils.ProcessCodeEvaluator;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOContext;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.logger.ContextLogger;

public class DSOActionExecutor extends AbstractActionExecutor<DSOAction>{
    private final QualAssignEvaluationService evalService;

    public DSOActionExecutor(QualAssignEvaluationService evaluatorService) {
        evalService = evaluatorService;
    }

    @Override
    public void execute(WorkflowExecutorContext workflowExecContext, DSOAction action) throws ARException
    {
        WorkflowExecutorContextItem execContextItem = workflowExecContext.getCurrentWorkflowContextItem();
        // Fetched before the null check. With no context item, getLogger falls back to the filter
        // logger, but execute then returns without logging.
        ContextLogger logger = getLogger(workflowExecContext);

        if (execContextItem == null) {
           return;
        }

        // Created on first use and stored on the item, so the return flag set below is visible to
        // whatever reads this item's DSO context later.
        DSOContext dsoContext = execContextItem.getDsoContext();
        if (dsoContext == null){
            dsoContext = new DSOContext();
            execContextItem.setDsoContext(dsoContext);
        }

        // obtain a copy of the command since it may need evaluating
        String command = action.getCommandLine();

        // evaluate command if needed
        if (action.getKeywordString() != null || action.getParameterString() != null)
            command = evalService.expandReferencesInString(workflowExecContext, command);

        // report command in the debug log
        LogContext logContext = workflowExecContext.getCallContext();
        // Logs the command after any reference expansion.
        if(logger.isDebugEnabled(logContext)){
            logger.debug(logContext, "Command: " + command);
        }

        try {
        	// The process code is read only after the command ran without error, so a failed
        	// command never sets the return flag.
        	ProcessEvaluatorFactory.getInstance().execute(workflowExecContext, command);
            ProcessCode processCode = ProcessCodeEvaluator.getProcessCodeFromCommand(command);
            if (processCode == ProcessCode.DistribReturn) {
                dsoContext.setPerformedDsoReturnCmd(true);
            }
        } catch (ARException e) {
            // The status info only supplies the message text logged before the exception; the
            // original ARException is what gets rethrown.
            StatusInfo statusInfo = new StatusInfo(2, 3118, "");
            logger.error(logContext, statusInfo.getMessageText() + e.toString());
            if(logger.isDebugEnabled(logContext)){
                logger.debug(logContext, "**** Error while performing dso action");
            }

            throw e;
        }
    }

    @Override
    public int getCatalogMessageId() {
        return 1524;
    }

}
