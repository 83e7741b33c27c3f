/*
 * Lets around advice proceed into FormFacadeImpl.createFields_aroundBody202 and returns that
 * body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure203 extends AroundClosure {
    public FormFacadeImpl$AjcClosure203(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver and all six arguments come from the captured state, with the join point
        // last. The args passed to run are ignored here.
        return FormFacadeImpl.createFields_aroundBody202((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (boolean[]) state[5], (JoinPoint) state[6]);
    }
}
