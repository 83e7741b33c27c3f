/*
 * Lets around advice on deleteVui proceed into the original body with the values captured in
 * state; the body returns nothing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure167 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure167(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is taken from args[0], so a target passed to proceed is used. Slot 3 is a
        // boxed int that Conversions.intValue unwraps.
        FormFacadeImpl.deleteVui_aroundBody166((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // The body is void, so run returns null.
        return null;
    }
}
