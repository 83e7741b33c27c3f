/*
 * Closure given to the design-call aspect in execute: run takes the query and join point from its
 * state array and calls executeWithAccessControl, the access-control layer.
 */
package com.zaldetra.arsys.rx.application.definitionhistory.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlClosure extends AroundClosure {
    public AccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return DefinitionHistoryDataPageQuery.executeWithAccessControl((DefinitionHistoryDataPageQuery)state[0], (JoinPoint)state[1]);
    }
}
