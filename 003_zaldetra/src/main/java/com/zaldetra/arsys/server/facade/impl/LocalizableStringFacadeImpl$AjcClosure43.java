/*
 * Packages a call to deleteLocalizableString_aroundBody42 as an AspectJ AroundClosure, with a
 * context, three strings and the join point taken from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure43 extends AroundClosure {

    public LocalizableStringFacadeImpl$AjcClosure43(Object[] args) { 
        super(args); 
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from run's args[0], while state slots one to five give the rest; run
        // returns null.
        LocalizableStringFacadeImpl.deleteLocalizableString_aroundBody42((LocalizableStringFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
