/*
 * Packages a call to createLocalizableString_aroundBody10 as an AspectJ AroundClosure, so around
 * advice can run it through run with values kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure11 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure11(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from run's args[0]; the context, string and join point come from
        // state slots one to three, and the result is null.
        LocalizableStringFacadeImpl.createLocalizableString_aroundBody10((LocalizableStringFacadeImpl) args[0], (CallContext) state[1], (LocalizableString) state[2], (JoinPoint) state[3]);
        return null;
    }
}
