package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.logger.ContextLogger;

/**
 * Executor for the Direct SQL action: the field and keyword references of the command are
 * expanded against the current transaction and the command is run on the database.
 */
public class DirectSqlActionExecutor extends AbstractActionExecutor<DirectSqlAction>
{
    private final QualAssignEvaluationService evalService;

    public DirectSqlActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    @Override
    public void execute(WorkflowExecutorContext context, DirectSqlAction action) throws ARException
    {
        String command = action.getCommand();
        // An empty command runs nothing.
        if (command == null || command.trim().length() == 0) {
            return;
        }

        ContextLogger logger = getLogger(context);
        LogContext logContext = context.getCallContext();
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        String sqlCommand;
        if (contextItem != null) {
            // References are expanded by the service, which returns the command it ran.
            sqlCommand = evalService.executeSQL(context, contextItem, command);
        } else {
            // Without a current item there is nothing to expand, so the command runs as written.
            evalService.executeSQL(command);
            sqlCommand = command;
        }

        if (logger.isDebugEnabled(logContext)) {
            logger.debug(logContext, "SQL: " + sqlCommand);
        }
    }

    @Override
    public int getCatalogMessageId()
    {
        // Catalog message ID used for this action's log line.
        return 1526;
    }
}
