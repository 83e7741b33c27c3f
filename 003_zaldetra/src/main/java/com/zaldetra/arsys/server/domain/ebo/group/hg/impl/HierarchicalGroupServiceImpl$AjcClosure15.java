/*
 * Carries the arguments of updateHgControlInNewTransaction through around advice. The state array
 * holds the control entry, the worker task, the delete flag and the join point in slots 1 to 4,
 * which run unpacks before calling the static body.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask;
import com.zaldetra.arsys.server.domain.hg.HGControl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original body of updateHgControlInNewTransaction().
public class HierarchicalGroupServiceImpl$AjcClosure15 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service instance comes from run's own args, while every other value is taken from
        // the captured state.
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) args[0];
        HGControl hgControl = (HGControl) state[1];
        HierarchicalGroupWorkerTask groupTask = (HierarchicalGroupWorkerTask) state[2];
        // The flag is stored boxed in state, and Conversions.booleanValue unwraps it back to a
        // primitive boolean.
        boolean deleteControl = (Conversions.booleanValue(state[3]));
        JoinPoint tjp = (JoinPoint) state[4];
        HierarchicalGroupServiceImpl.updateHgControlInNewTransaction_aroundBody14(ajc$this, hgControl, groupTask, deleteControl, tjp);
        return null;
    }
}
