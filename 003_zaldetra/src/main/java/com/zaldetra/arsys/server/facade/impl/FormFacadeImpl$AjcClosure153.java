/*
 * Lets around advice on createVui proceed, passing the values captured in state on to the original
 * body.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure153 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure153(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts follow the order of the captured values. A value of the wrong type in any slot
        // raises ClassCastException before the body runs.
        return Conversions.intObject(FormFacadeImpl.createVui_aroundBody152((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Vui) state[3], (JoinPoint) state[4]));
    }
}
