/*
 * AspectJ around-closure that passes the saved target, two name strings and the JoinPoint to
 * renameRecordDefinition_aroundBody8, then returns null.
 */
package com.zaldetra.arsys.server.rx.services.record;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordServiceImpl$AjcClosure9 extends AroundClosure {

    public RecordServiceImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        RecordServiceImpl.renameRecordDefinition_aroundBody8((RecordServiceImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
