/*
 * Packages a call to deleteLocalizableString_aroundBody54 as an AspectJ AroundClosure, with a
 * context, one string and the join point taken from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure55 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure55(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver and all arguments come from state slots zero to three; run's args are
        // unused and null is returned.
        LocalizableStringFacadeImpl.deleteLocalizableString_aroundBody54((LocalizableStringFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
