/*
 * Lets around advice on createVui proceed into the original method body, replaying the call values
 * that the AspectJ runtime captured in the inherited state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure147 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure147(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver comes from args[0], not state[0], so a target passed to proceed replaces
        // the captured one. The int result is boxed because run must return Object.
        return Conversions.intObject(FormFacadeImpl.createVui_aroundBody146((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (Vui) state[3], (JoinPoint) state[4]));
    }
}
