/*
 * Lets around advice proceed into FormFacadeImpl.createFields_aroundBody198 and returns that
 * body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure199 extends AroundClosure {
    public FormFacadeImpl$AjcClosure199(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots run from 0 to 6 in this order: receiver, call context, a String, two lists, a
        // boolean array and the join point. A layout that differs fails with ClassCastException.
        return FormFacadeImpl.createFields_aroundBody198((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (boolean[]) state[5], (JoinPoint) state[6]);
    }
}
