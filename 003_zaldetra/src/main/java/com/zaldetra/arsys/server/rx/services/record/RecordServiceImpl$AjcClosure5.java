/*
 * AspectJ around-closure for updateRecordDefinition_aroundBody4. run reads state slot 0 as the
 * RecordServiceImpl target, slot 1 as the RecordDefinition and slot 2 as the JoinPoint, and
 * returns null after the call.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordServiceImpl$AjcClosure5 extends AroundClosure {

    public RecordServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        RecordServiceImpl.updateRecordDefinition_aroundBody4((RecordServiceImpl) state[0], (RecordDefinition) state[1], (JoinPoint) state[2]);
        return null;
    }
}
