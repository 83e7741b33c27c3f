/*
 * Packages a call to deleteLocalizableString_aroundBody48 as an AspectJ AroundClosure, with a
 * context, three strings and the join point taken from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure49 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure49(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument, receiver included, is cast from state in slot order, so run's args array
        // goes unused; null is returned.
        LocalizableStringFacadeImpl.deleteLocalizableString_aroundBody48((LocalizableStringFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
