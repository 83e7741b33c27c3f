/*
 * AspectJ around-closure for createRecordDefinition_aroundBody2. run reads state slot 0 as the
 * RecordServiceImpl target, slot 1 as the RecordDefinition and slot 2 as the JoinPoint, and
 * returns null after the call.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordServiceImpl$AjcClosure3 extends AroundClosure {

    public RecordServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        RecordServiceImpl.createRecordDefinition_aroundBody2((RecordServiceImpl) state[0], (RecordDefinition) state[1], (JoinPoint) state[2]);
        return null;
    }
}
