/*
 * Packages a call to createLocalizableString_aroundBody12 as an AspectJ AroundClosure, so around
 * advice can run it through run with values kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure13 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure13(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument, receiver included, is read from state slots zero to three, so run's own
        // args array is never read; null is returned.
        LocalizableStringFacadeImpl.createLocalizableString_aroundBody12((LocalizableStringFacadeImpl) state[0], (CallContext) state[1], (LocalizableString) state[2], (JoinPoint) state[3]);
        return null;
    }
}
