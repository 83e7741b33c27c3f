/*
 * Resumes an intercepted getLocalizableString call, the single-string variant, by passing the
 * captured values to getLocalizableString_aroundBody64 and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure65 extends AroundClosure {

    /**
     * This array becomes this.state: index 0 the facade, 1 the CallContext, 2 a string, 3 the
     * criteria, 4 the JoinPoint.
     */
    public LocalizableStringFacadeImpl$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The facade is taken from run's args[0] while the other four values come from state, so
        // the target can differ from the one captured.
        return LocalizableStringFacadeImpl.getLocalizableString_aroundBody64((LocalizableStringFacadeImpl)args[0],(CallContext)state[1],(String)state[2],(LocalizableStringCriteria)state[3],(JoinPoint)state[4]);
    }
}
