/*
 * Packages a call to deleteLocalizableString_aroundBody52 as an AspectJ AroundClosure, with a
 * context, one string and the join point taken from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure53 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure53(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from run's args[0]; state slots one to three supply the rest, and
        // null is returned.
        LocalizableStringFacadeImpl.deleteLocalizableString_aroundBody52((LocalizableStringFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
