package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.ARLabelMessages;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Executor for the Message action of a filter. The text is expanded against the current
 * transaction. An error message (type 2 and above) stops the operation: it is thrown as an
 * ARException. Notes and warnings are added to the messages of the call and the filters go on.
 */
public class FilterMessageActionExecutor extends AbstractActionExecutor<FilterMessageAction>
{
    /** Message type of an error; lower types are notes (0) and warnings (1). */
    private static final int MESSAGE_TYPE_ERROR = 2;

    private final QualAssignEvaluationService evalService;

    public FilterMessageActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    @Override
    public void execute(WorkflowExecutorContext context, FilterMessageAction action) throws ARException
    {
        String messageText = action.getMessageText();
        if (messageText != null && messageText.length() > 0) {
            messageText = evalService.expandReferencesInString(context, messageText);
        }

        // The text is the caller's own, so the catalog text of the number is not looked up.
        StatusInfo status = new StatusInfo(action.getMessageType(), action.getMessageNum(), messageText, null);
        if (action.getMessageType() >= MESSAGE_TYPE_ERROR) {
            List<StatusInfo> statusList = new ArrayList<StatusInfo>(1);
            statusList.add(status);
            throw new ARException(statusList);
        }
        context.getCallContext().addMessage(status);
    }

    @Override
    public String getAppendedLogMessageDescription(WorkflowExecutorContext context, FilterMessageAction action)
    {
        return action.getMessageType() + " " + action.getMessageNum();
    }

    @Override
    public int getCatalogMessageId()
    {
        // Catalog message ID used for this action's log line.
        return ARLabelMessages.TRACE_FILTER_MESSAGE;
    }
}
