/*
 * Packages a call to deleteLocalizableString_aroundBody28 as an AspectJ AroundClosure, passing a
 * context, five strings and the join point held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure29 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure29(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from run's args[0]; the five strings are cast from state slots two to
        // six in order, and null is returned.
        LocalizableStringFacadeImpl.deleteLocalizableString_aroundBody28((LocalizableStringFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]);
        return null;
    }
}
