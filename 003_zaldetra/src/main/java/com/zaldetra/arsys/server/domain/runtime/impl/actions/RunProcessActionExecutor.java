/*
 * Runs the command line of a Run Process workflow action through the process evaluator factory. A
 * failure is rethrown only when the process code parsed from the command is in the filter
 * executor's transactional set. Any other failure is logged and swallowed, so the workflow goes
 * on.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.utils.ProcessCodeEvaluator;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.logger.ContextLogger;

/**
 * Executor for the workflow Run Process action.
 */
public class RunProcessActionExecutor extends AbstractActionExecutor<RunProcessAction>
{
    private final QualAssignEvaluationService evalService;

    public RunProcessActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    /**
     * Executes this action.
     *
     * @param workflowExecContext The workflow exec context
     * @param action The Run Process action
     *
     * @throws ARException Upon an exception
     */
    @Override
    public void execute(WorkflowExecutorContext workflowExecContext, RunProcessAction action) throws ARException
    {
        LogContext logContext = workflowExecContext.getCallContext();
        ContextLogger logger = getLogger(workflowExecContext);

        String command = action.getCommandLine();
        if (logger.isDebugEnabled(logContext)) {
            logger.debug(logContext, "Command: " + command);
        }

        try{
            // Only ARException is caught here; other exceptions pass through unchanged.
            ProcessEvaluatorFactory.getInstance().execute(workflowExecContext, command);
        }catch(ARException e)
        {   
            // only transactional process commands propagate the error
            ProcessCode processCode =  ProcessCodeEvaluator.getProcessCodeFromCommand(command);
            if(FilterExecutorImpl.TRANSACTIONAL_PROC_CODES_THROW_ERROR.contains(processCode))
            {
                throw e;
            }
            // The error log joins the message text of status 4554 with the exception's text.
            StatusInfo statusInfo = new StatusInfo(2, 4554, "");
            logger.error(logContext,statusInfo.getMessageText()+e.toString(),e);
            if (logger.isDebugEnabled(logContext)) {
                // The debug message is catalog entry 1516 from arcatalog_misc, with built-in text
                // when the catalog returns null.
                String msg = CatalogReader.getInstance().getMessage("arcatalog_misc", 1516);

                msg = (msg == null ? "**** Error while performing filter action" : msg);
                logger.debug(logContext, msg);
            }

            if (logger.isTraceEnabled()) {
                logger.trace(logContext, "**** Error while performing filter action ", e);
            }
            
        }
    }

    /**
     * Returns catalog message ID 1524 for this action.
     */
    @Override
    public int getCatalogMessageId()
    {
        return 1524;
    }
}
