/*
 * Lets around advice proceed into FormFacadeImpl.setFields_aroundBody208 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure209 extends AroundClosure {
    public FormFacadeImpl$AjcClosure209(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // State holds six slots: receiver, call context, String, two lists and the join point. The
        // args passed to run are not read.
        return FormFacadeImpl.setFields_aroundBody208((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
