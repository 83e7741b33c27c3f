/*
 * Packages a call to createLocalizableString_aroundBody0 as an AspectJ AroundClosure, so around
 * advice can run it through run using the values kept in the closure's state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure1 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure1(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is read from run's args[0], not from state[0]; state slots one to five
        // supply the rest in order, and null is returned.
        LocalizableStringFacadeImpl.createLocalizableString_aroundBody0((LocalizableStringFacadeImpl) args[0], (CallContext) state[1], (LocalizableString) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
