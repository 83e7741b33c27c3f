package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;

/**
 * A filter action deferred to phase two from inside a call guide. It wraps the action together
 * with the call guide action that was running when it was queued, so that an error raised by the
 * action in phase two is handled through that guide. Everything else is delegated to the wrapped
 * action, which is also the one the executor runs.
 */
public class PhaseTwoFilterActionImpl implements PhaseTwoFilterAction {

    private final FilterAction action;

    private final CallGuideAction callGuideAction;

    /**
     * @param action the deferred filter action
     * @param callGuideAction the call guide action it was queued under
     */
    public PhaseTwoFilterActionImpl(FilterAction action, CallGuideAction callGuideAction) {
        this.action = action;
        this.callGuideAction = callGuideAction;
    }

    @Override
    public CallGuideAction getCallGuideAction() {
        return callGuideAction;
    }

    @Override
    public Action getAction() {
        return action;
    }

    @Override
    public ActionPhase getActionPhase() {
        return action.getActionPhase();
    }

    @Override
    public WorkflowDef getWorkflowDef() {
        return action.getWorkflowDef();
    }

    @Override
    public void setWorkflowDef(WorkflowDef wfDef) {
        action.setWorkflowDef(wfDef);
    }

    @Override
    public WorkflowActionType getActionType() {
        return action.getActionType();
    }

    /**
     * The copy wraps a clone of the action and shares the call guide action, which is only read.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return new PhaseTwoFilterActionImpl((FilterAction) action.clone(), callGuideAction);
    }

    @Override
    public String toString() {
        return "PhaseTwoFilterAction [action=" + action + ", callGuide=" + callGuideAction + "]";
    }
}
