/*
 * AspectJ around-closure for updateRecordInstanceInTransaction_aroundBody12. run casts the seven
 * saved state slots in order: target, call context, record instance, two sets, a flag and the
 * JoinPoint. It then returns null.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RecordServiceImpl$AjcClosure13 extends AroundClosure {

    public RecordServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Conversions.booleanValue turns slot 5 back into the primitive boolean that the body
        // method takes.
        RecordServiceImpl.updateRecordInstanceInTransaction_aroundBody12((RecordServiceImpl) state[0], (CallContext) state[1], (RecordInstance) state[2], (Set) state[3], (Set) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
        return null;
    }
}
