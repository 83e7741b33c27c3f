/*
 * Resumes an intercepted createLocalizableString call by passing the captured facade, CallContext,
 * LocalizableString, two strings and JoinPoint to createLocalizableString_aroundBody8.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure9 extends AroundClosure {

    /**
     * This array becomes this.state, in order: facade, CallContext, LocalizableString, two
     * strings, JoinPoint.
     */
    public LocalizableStringFacadeImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        LocalizableStringFacadeImpl.createLocalizableString_aroundBody8((LocalizableStringFacadeImpl)state[0],(CallContext)state[1],(LocalizableString)state[2],(String)state[3],(String)state[4],(JoinPoint)state[5]);
        // The body is called as a statement, so the closure hands null back to the advice that
        // resumed it.
        return null;
    }
}
