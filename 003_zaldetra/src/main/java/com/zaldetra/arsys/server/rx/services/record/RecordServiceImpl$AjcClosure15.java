/*
 * AspectJ around-closure that passes the saved target, two name strings and the JoinPoint to
 * copyRecordDefinition_aroundBody14, then returns null.
 */
package com.zaldetra.arsys.server.rx.services.record;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordServiceImpl$AjcClosure15 extends AroundClosure {

    public RecordServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        RecordServiceImpl.copyRecordDefinition_aroundBody14((RecordServiceImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
