/*
 * AspectJ around-closure for the updateRecordDefinition_aroundBody6 variant that takes a flag. run
 * passes the target, the RecordDefinition, slot 2 unboxed to a primitive boolean through
 * Conversions.booleanValue, and the JoinPoint, then returns null.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RecordServiceImpl$AjcClosure7 extends AroundClosure {

    public RecordServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        RecordServiceImpl.updateRecordDefinition_aroundBody6((RecordServiceImpl) state[0], (RecordDefinition) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
