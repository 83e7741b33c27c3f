/*
 * Packages a call to deleteLocalizableString_aroundBody32 as an AspectJ AroundClosure, passing a
 * context, five strings and the join point held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure33 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure33(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every value, the receiver included, comes from state slots zero to seven; run ignores
        // its args and returns null.
        LocalizableStringFacadeImpl.deleteLocalizableString_aroundBody32((LocalizableStringFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]);
        return null;
    }
}
