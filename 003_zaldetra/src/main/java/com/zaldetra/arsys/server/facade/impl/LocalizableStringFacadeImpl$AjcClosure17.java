/*
 * Packages a call to setLocalizableString_aroundBody16 as an AspectJ AroundClosure, passing a
 * context, a string, set criteria, two further strings and the join point, all taken from the
 * closure's state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure17 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure17(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // All seven values, the receiver in slot zero among them, come from state, so the args
        // passed to run go unused and null is returned.
        LocalizableStringFacadeImpl.setLocalizableString_aroundBody16((LocalizableStringFacadeImpl) state[0], (CallContext) state[1], (LocalizableString) state[2], (LocalizableStringSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
