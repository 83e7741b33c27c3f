package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.logger.ContextLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Executor for the Push Fields action. The values of the current transaction are pushed to the
 * entries of the target form matching the push-if qualification. When no entry matches, the no
 * match option decides between an error, nothing, or a new entry; when several match, the any
 * match option decides between an error, nothing, the first entry or all of them. An action
 * without a qualification always creates a new entry.
 */
public class PushFieldsActionExecutor extends AbstractActionExecutor<PushFieldsAction>
{
    /** Error raised when no entry matches and the no match option is "error". */
    static final int ERROR_NO_MATCH = 380;

    /** Error raised when several entries match and the multiple match option is "error". */
    static final int ERROR_MULTIPLE_MATCHES = 9719;

    private final QualAssignEvaluationService evalService;

    public PushFieldsActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    @Override
    public void execute(WorkflowExecutorContext context, PushFieldsAction action) throws ARException
    {
        // Without a current context item there is no transaction to push from.
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return;
        }

        // The configured target form may be replaced by a dynamically evaluated one.
        String targetForm = evalService.getDynamicFormName(context, contextItem, action, action.getFormName());
        List<FieldAssignmentPair> assignments = action.getFieldAssignments();
        Qualification qualification = action.getPushIfQualification();

        if (qualification == null) {
            createEntry(context, contextItem, targetForm, assignments, action);
            return;
        }

        int anyMatchOption = action.getAnyMatchOption();
        // Only the first match is needed when the first one is used; otherwise a second match must
        // be seen to tell one from several, and "modify all" needs every match.
        int maxRetrieve;
        switch (anyMatchOption) {
            case Constants.AR_MULTI_MATCH_USE_FIRST:
            case Constants.AR_MULTI_MATCH_USE_LOCALE:
                maxRetrieve = 1;
                break;
            case Constants.AR_MULTI_MATCH_MODIFY_ALL:
                maxRetrieve = 0;
                break;
            default:
                maxRetrieve = 2;
                break;
        }
        boolean useLocale = anyMatchOption == Constants.AR_MULTI_MATCH_USE_LOCALE;

        List<Entry> matches = evalService.getSetPushFieldsMatches(context, contextItem, targetForm, qualification,
                assignments, maxRetrieve, true, useLocale, isGetDataAsUser(action), action);

        ContextLogger logger = getLogger(context);
        LogContext logContext = context.getCallContext();

        if (matches == null || matches.isEmpty()) {
            switch (action.getNoMatchOption()) {
                case Constants.AR_NO_MATCH_ERROR:
                    throw new ARException(2, ERROR_NO_MATCH, targetForm);
                case Constants.AR_NO_MATCH_SUBMIT:
                    createEntry(context, contextItem, targetForm, assignments, action);
                    break;
                default:
                    // NO_ACTION, and SET_NULL which has no fields of its own to clear on a push.
                    if (logger.isDebugEnabled(logContext)) {
                        logger.debug(logContext, "No match on \"" + targetForm + "\", nothing pushed");
                    }
                    break;
            }
            return;
        }

        List<Entry> entriesToSet;
        if (matches.size() > 1) {
            switch (anyMatchOption) {
                case Constants.AR_MULTI_MATCH_ERROR:
                    throw new ARException(2, ERROR_MULTIPLE_MATCHES, targetForm);
                case Constants.AR_MULTI_MATCH_MODIFY_ALL:
                    entriesToSet = matches;
                    break;
                case Constants.AR_MULTI_MATCH_NO_ACTION:
                case Constants.AR_MULTI_MATCH_SET_NULL:
                    if (logger.isDebugEnabled(logContext)) {
                        logger.debug(logContext, "Multiple matches on \"" + targetForm + "\", nothing pushed");
                    }
                    return;
                default:
                    // USE_FIRST, USE_LOCALE and PICKLIST: a filter has no list to pick from, so
                    // the first match is used.
                    entriesToSet = new ArrayList<Entry>(1);
                    entriesToSet.add(matches.get(0));
                    break;
            }
        } else {
            entriesToSet = matches;
        }

        evalService.evaluatePushfieldsAssignmentAndSetEntries(context, contextItem, targetForm, assignments,
                entriesToSet, action);
    }

    /**
     * Creates one new entry on the target form holding the evaluated values.
     */
    private void createEntry(WorkflowExecutorContext context, WorkflowExecutorContextItem contextItem,
                             String targetForm, List<FieldAssignmentPair> assignments, PushFieldsAction action)
            throws ARException
    {
        List<Entry> entriesToCreate = new ArrayList<Entry>(1);
        entriesToCreate.add(new EntryImpl(new EntryLocatorImpl(targetForm, null)));
        evalService.evaluatePushfieldsAssignmentsAndCreateEntries(context, contextItem, targetForm, assignments,
                entriesToCreate, action);
    }

    /**
     * The workflow's get-data-as-user setting applies to the search for matches.
     */
    private boolean isGetDataAsUser(PushFieldsAction action)
    {
        WorkflowDef workflowDef = action.getWorkflowDef();
        return workflowDef != null && workflowDef.isFilterGetDataAsUser();
    }

    @Override
    public String getAppendedLogMessageDescription(WorkflowExecutorContext context, PushFieldsAction action)
    {
        return "to schema -> \"" + action.getFormName() + "\"";
    }

    @Override
    public int getCatalogMessageId()
    {
        // Catalog message ID used for this action's log line.
        return 1525;
    }
}
