/*
 * Packages a call to setLocalizableString_aroundBody24 as an AspectJ AroundClosure, with a
 * context, a string and set criteria but no extra strings, all drawn from the closure's state
 * array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure25 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure25(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is taken from run's args[0]; state slots one to four supply the remaining
        // arguments, and null is returned.
        LocalizableStringFacadeImpl.setLocalizableString_aroundBody24((LocalizableStringFacadeImpl) args[0], (CallContext) state[1], (LocalizableString) state[2], (LocalizableStringSetCriteria) state[3], (JoinPoint) state[4]);
        return null;
    }
}
