/*
 * Runs a go-to-guide-label action by throwing a GoToGuideLabelException carrying the action's
 * label, leaving the jump to whichever caller catches it; it never changes the context.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.exception.GoToGuideLabelException;

public class GotoGuideLabelActionExecutor extends AbstractActionExecutor<GotoGuideLabelAction>
{

    @Override
	public void execute(WorkflowExecutorContext context, GotoGuideLabelAction action)
    {
        throw new GoToGuideLabelException(action.getLabel());
    }

	@Override
	public int getCatalogMessageId() {
		return 1587;
	}

}
