/*
 * AspectJ around-closure whose run unpacks the saved state: the RecordServiceImpl target, a
 * definition name and the JoinPoint. It calls deleteRecordDefinition_aroundBody10 and returns
 * null.
 */
package com.zaldetra.arsys.server.rx.services.record;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordServiceImpl$AjcClosure11 extends AroundClosure {

    public RecordServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        RecordServiceImpl.deleteRecordDefinition_aroundBody10((RecordServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
