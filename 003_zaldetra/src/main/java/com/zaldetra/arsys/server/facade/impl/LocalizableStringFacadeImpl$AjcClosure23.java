/*
 * Packages a call to setLocalizableString_aroundBody22 as an AspectJ AroundClosure, passing a
 * context, a string, set criteria, two further strings and the join point, all taken from the
 * closure's state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure23 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure23(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver and the six arguments all come from state in slot order, so run ignores its
        // args parameter and returns null.
        LocalizableStringFacadeImpl.setLocalizableString_aroundBody22((LocalizableStringFacadeImpl) state[0], (CallContext) state[1], (LocalizableString) state[2], (LocalizableStringSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
