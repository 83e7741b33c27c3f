/*
 * Lets around advice on setVui proceed into the original body with the values captured in state;
 * the body returns no result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure157 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure157(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is read from args[0] rather than state[0], so a target handed to proceed
        // takes effect.
        FormFacadeImpl.setVui_aroundBody156((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (Vui) state[3], (VuiSetCriteria) state[4], (JoinPoint) state[5]);
        // The body is void, so run gives null back to the advice.
        return null;
    }
}
