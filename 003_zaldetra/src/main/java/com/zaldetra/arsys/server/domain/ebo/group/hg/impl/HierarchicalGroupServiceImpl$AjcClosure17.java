/*
 * Unpacks a five-slot state array and forwards its values in order to body variant 16 of
 * updateHgControlInNewTransaction, then returns null. The slots hold the service, control entry,
 * worker task, boxed delete flag and join point.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask;
import com.zaldetra.arsys.server.domain.hg.HGControl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original body of updateHgControlInNewTransaction().
public class HierarchicalGroupServiceImpl$AjcClosure17 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // All five values come from state, so the slot order used when the closure was built must
        // match these indices.
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        HGControl hgControl = (HGControl) state[1];
        HierarchicalGroupWorkerTask groupTask = (HierarchicalGroupWorkerTask) state[2];
        boolean deleteControl = (Conversions.booleanValue(state[3]));
        JoinPoint tjp = (JoinPoint) state[4];
        HierarchicalGroupServiceImpl.updateHgControlInNewTransaction_aroundBody16(ajc$this, hgControl, groupTask, deleteControl, tjp);
        return null;
    }
}
