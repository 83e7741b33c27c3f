package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.ARLabelMessages;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.exception.ExitGuideException;

/**
 * Control leaves the running guide through ExitGuideException, carrying the close-all flag and
 * the form the guide runs on, so execute never returns normally. The filter executor decides from
 * both whether the exit ends only this guide or also the guides that called it.
 */
public class ExitGuideActionExecutor extends AbstractActionExecutor<ExitGuideAction>
{

    @Override
	public void execute(WorkflowExecutorContext context, ExitGuideAction action)
    {
        // Without a current item the form is unknown (null), which the executor reads as a match
        // for any form.
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        String formName = (contextItem == null) ? null : contextItem.getFormName();
        throw new ExitGuideException(action.isCloseAll(), formName);
    }

	@Override
	public int getCatalogMessageId() {
		return ARLabelMessages.TRACE_FILTER_EXITGUIDE;
	}

}
