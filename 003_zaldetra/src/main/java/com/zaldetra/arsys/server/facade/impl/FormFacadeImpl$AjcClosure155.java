/*
 * Lets around advice on createVui proceed into the original body, replaying the receiver and
 * arguments kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure155 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure155(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args array passed to run is ignored here; everything comes from state, and the int
        // result is boxed for the advice.
        return Conversions.intObject(FormFacadeImpl.createVui_aroundBody154((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Vui) state[3], (JoinPoint) state[4]));
    }
}
