package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.ARLabelMessages;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.logger.ContextLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Executor for the Set Fields action that reads its values from the rows of an SQL command. The
 * field and keyword references of the command are expanded against the current transaction; the
 * columns of the row used are assigned by their position. The no match and multiple match
 * options decide what happens when the command returns no row or several rows.
 */
public class SetFieldsFromSQLActionExecutor extends AbstractActionExecutor<SetFieldsFromSQL>
{
    private final QualAssignEvaluationService evalService;

    public SetFieldsFromSQLActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    @Override
    public void execute(WorkflowExecutorContext context, SetFieldsFromSQL action) throws ARException
    {
        // Without a current context item there is no transaction entry to set.
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return;
        }

        ContextLogger logger = getLogger(context);
        LogContext logContext = context.getCallContext();
        List<FieldAssignmentPair> assignments = action.getFieldAssignments();

        // Receives the number of rows the command matched.
        Value numMatches = new ValueImpl();
        List<List<Value>> rows = evalService.executeSQL(context, contextItem, action.getSqlCommand(), numMatches);

        if (logger.isDebugEnabled(logContext)) {
            logger.debug(logContext, "SQL rows: " + (rows == null ? 0 : rows.size()));
        }

        if (rows == null || rows.isEmpty()) {
            switch (action.getNoMatchOption()) {
                case Constants.AR_NO_MATCH_ERROR:
                    throw new ARException(2, PushFieldsActionExecutor.ERROR_NO_MATCH);
                case Constants.AR_NO_MATCH_SET_NULL:
                    setFieldsToNull(context, contextItem, assignments, action);
                    break;
                default:
                    // no row, and nothing to do
                    break;
            }
            return;
        }

        if (rows.size() > 1) {
            switch (action.getMultiMatchOption()) {
                case Constants.AR_MULTI_MATCH_ERROR:
                    throw new ARException(2, PushFieldsActionExecutor.ERROR_MULTIPLE_MATCHES);
                case Constants.AR_MULTI_MATCH_SET_NULL:
                    setFieldsToNull(context, contextItem, assignments, action);
                    return;
                case Constants.AR_MULTI_MATCH_NO_ACTION:
                    return;
                default:
                    // The first row is used; a filter has no list to pick from.
                    break;
            }
        }

        evalService.evaluateFilterAPIOrSQLAssignment(context, contextItem, rows.get(0), assignments, action);
    }

    /**
     * Sets every target field of the assignments to NULL in the transaction entry.
     */
    private void setFieldsToNull(WorkflowExecutorContext context, WorkflowExecutorContextItem contextItem,
                                 List<FieldAssignmentPair> assignments, SetFieldsFromSQL action) throws ARException
    {
        if (assignments == null || assignments.isEmpty()) {
            return;
        }
        List<FieldAssignmentPair> nullAssignments = new ArrayList<FieldAssignmentPair>(assignments.size());
        for (FieldAssignmentPair pair : assignments) {
            int fieldId = pair.getFieldId();
            if (fieldId > 0 && fieldId != ReservedFieldId.AR_LIKE_ID.id()) {
                nullAssignments.add(new FieldAssignmentPair(fieldId, new ValueImpl()));
            }
        }
        evalService.evaluateAssignmentsForSetFields(context, contextItem.getTxnEntry(), contextItem.getDbEntry(),
                contextItem.getFormName(), nullAssignments, contextItem, action);
    }

    @Override
    public int getCatalogMessageId()
    {
        // Catalog message ID used for this action's log line.
        return ARLabelMessages.TRACE_FILTER_FIELDS;
    }
}
