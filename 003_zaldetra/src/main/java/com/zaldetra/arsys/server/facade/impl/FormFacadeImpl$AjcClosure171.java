/*
 * Lets around advice on deleteVui proceed into the original body with the receiver and arguments
 * captured in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure171 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure171(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 3 holds a boxed int, unwrapped by Conversions.intValue; the other slots are cast
        // straight to their types.
        FormFacadeImpl.deleteVui_aroundBody170((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // The body is void, so run returns null.
        return null;
    }
}
