package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;

/**
 * Phase Two filter action interface
 *
 */
public interface PhaseTwoFilterAction extends FilterAction {


    /**
     * Gets the callGuide action
     *
     * @return   CallGuideAction
     */
    public CallGuideAction getCallGuideAction();

    /**
     * Gets the action
     *
     * @return   Action
     */
    public Action getAction();

}
