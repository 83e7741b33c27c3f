/*
 * Around closure whose run ignores its argument array and calls
 * RecordInstanceResource.get_aroundBody6 with its stored state, cast as the resource, two strings
 * and the join point.
 */
package com.zaldetra.arsys.rx.application.record;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordInstanceResource$AjcClosure7 extends AroundClosure {

    public RecordInstanceResource$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return RecordInstanceResource.get_aroundBody6((RecordInstanceResource) state[0], (String) state[1],
                (String) state[2], (JoinPoint) state[3]);
    }
}
