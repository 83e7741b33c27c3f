/*
 * Lets around advice on setVui proceed into the original body, replaying the receiver and
 * arguments captured in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure159 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure159(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver and all arguments are read from state in captured order; the args array is
        // not consulted.
        FormFacadeImpl.setVui_aroundBody158((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Vui) state[3], (VuiSetCriteria) state[4], (JoinPoint) state[5]);
        // The body is void, so the advice always receives null from proceed.
        return null;
    }
}
