package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.ARLabelMessages;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.logger.ContextLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Executor for the Set Fields action that reads its values from an entry of another form, found
 * with the set-if qualification. The no match and multiple match options decide what happens when
 * no entry or several entries match.
 */
public class SetFieldsFromFormActionExecutor extends AbstractActionExecutor<SetFieldsFromForm>
{
    private final QualAssignEvaluationService evalService;

    public SetFieldsFromFormActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    @Override
    public void execute(WorkflowExecutorContext context, SetFieldsFromForm action) throws ARException
    {
        // Without a current context item there is no transaction entry to set.
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return;
        }

        // The configured source form may be replaced by a dynamically evaluated one.
        String sourceForm = evalService.getDynamicFormName(context, contextItem, action, action.getFormName());
        List<FieldAssignmentPair> assignments = action.getFieldAssignments();

        int multiMatchOption = action.getMultiMatchOption();
        // One match is enough when the first is used anyway; otherwise a second one must be read
        // to tell one match from several.
        boolean useFirst = multiMatchOption == Constants.AR_MULTI_MATCH_USE_FIRST
                || multiMatchOption == Constants.AR_MULTI_MATCH_USE_LOCALE
                || multiMatchOption == Constants.AR_MULTI_MATCH_PICKLIST;
        boolean useLocale = multiMatchOption == Constants.AR_MULTI_MATCH_USE_LOCALE;

        List<Entry> matches = evalService.getSetPushFieldsMatches(context, contextItem, sourceForm,
                action.getSetIfQualification(), assignments, useFirst ? 1 : 2, false, useLocale,
                isGetDataAsUser(action), action);

        ContextLogger logger = getLogger(context);
        LogContext logContext = context.getCallContext();

        if (matches == null || matches.isEmpty()) {
            switch (action.getNoMatchOption()) {
                case Constants.AR_NO_MATCH_ERROR:
                    throw new ARException(2, PushFieldsActionExecutor.ERROR_NO_MATCH, sourceForm);
                case Constants.AR_NO_MATCH_SET_NULL:
                    setFieldsToNull(context, contextItem, assignments, action);
                    break;
                default:
                    if (logger.isDebugEnabled(logContext)) {
                        logger.debug(logContext, "No match on \"" + sourceForm + "\", no field set");
                    }
                    break;
            }
            return;
        }

        if (matches.size() > 1) {
            switch (multiMatchOption) {
                case Constants.AR_MULTI_MATCH_ERROR:
                    throw new ARException(2, PushFieldsActionExecutor.ERROR_MULTIPLE_MATCHES, sourceForm);
                case Constants.AR_MULTI_MATCH_SET_NULL:
                    setFieldsToNull(context, contextItem, assignments, action);
                    return;
                case Constants.AR_MULTI_MATCH_NO_ACTION:
                    if (logger.isDebugEnabled(logContext)) {
                        logger.debug(logContext, "Multiple matches on \"" + sourceForm + "\", no field set");
                    }
                    return;
                default:
                    // The first match is used; a filter has no list to pick from.
                    break;
            }
        }

        Entry sourceEntry = matches.get(0);
        evalService.evaluateAssignmentsForSetFields(context, sourceEntry, sourceEntry, sourceForm,
                assignments, contextItem, action);
    }

    /**
     * Sets every target field of the assignments to NULL in the transaction entry. Pairs without
     * a real target field (the matching-ids marker) are left out.
     */
    private void setFieldsToNull(WorkflowExecutorContext context, WorkflowExecutorContextItem contextItem,
                                 List<FieldAssignmentPair> assignments, SetFieldsFromForm action) throws ARException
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

    /**
     * The workflow's get-data-as-user setting applies to the search for matches.
     */
    private boolean isGetDataAsUser(SetFieldsFromForm action)
    {
        WorkflowDef workflowDef = action.getWorkflowDef();
        return workflowDef != null && workflowDef.isFilterGetDataAsUser();
    }

    @Override
    public String getAppendedLogMessageDescription(WorkflowExecutorContext context, SetFieldsFromForm action)
    {
        return "from schema -> \"" + action.getFormName() + "\"";
    }

    @Override
    public int getCatalogMessageId()
    {
        // Catalog message ID used for this action's log line.
        return ARLabelMessages.TRACE_FILTER_FIELDS;
    }
}
