/*
 * AspectJ around-closure whose run unpacks the saved state: the RecordServiceImpl target, a
 * definition name and the JoinPoint. It calls getRecordDefinition_aroundBody0 and returns its
 * result.
 */
package com.zaldetra.arsys.server.rx.services.record;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordServiceImpl$AjcClosure1 extends AroundClosure {

    public RecordServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return RecordServiceImpl.getRecordDefinition_aroundBody0((RecordServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
