/*
 * Applies the field assignments of a Set Fields From Current Transaction action. The current
 * workflow item supplies the form name, the transaction entry and the database entry. These go
 * with the action's assignments to the evaluation service, which does the assigning. Without a
 * current workflow item nothing happens.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

/**
 * Executor for the Set Fields action.
 */
public class SetFieldsFromCurrentTransactionActionExecutor extends AbstractActionExecutor<SetFieldsFromCurrentTransaction>
{
    private final QualAssignEvaluationService evalService;

    public SetFieldsFromCurrentTransactionActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    /**
     * Executes this action.
     *
     * @param context The workflow exec context
     * @param action The Set fields action
     *
     * @throws ARException Upon an exception
     */
    @Override
    public void execute(WorkflowExecutorContext context, SetFieldsFromCurrentTransaction action) throws ARException
    {
        // A null item means there is no transaction to read from, so the action does nothing.
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return;
        }

        String sourceForm = contextItem.getFormName();
        Entry sourceEntry = contextItem.getTxnEntry();
        // The transaction entry and the database entry are both handed to the evaluation service,
        // together with the context item and the action itself.
        Entry sourceDbEntry = contextItem.getDbEntry();
        evalService.evaluateAssignmentsForSetFields(context,sourceEntry, sourceDbEntry, sourceForm, 
                                            action.getFieldAssignments(), contextItem, action);

    }

    /**
     * Returns catalog message ID 1523 for this action.
     */
    @Override
    public int getCatalogMessageId()
    {
        return 1523;
    }
    
}
