/*
 * Resumes an intercepted getLocalizableString call by handing every captured value, in order, to
 * getLocalizableString_aroundBody62 and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure63 extends AroundClosure {

    /**
     * The array becomes this.state: index 0 the facade, 1 the CallContext, 2–4 three strings, 5
     * the criteria, 6 the JoinPoint.
     */
    public LocalizableStringFacadeImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both the target and the arguments come from state, so the args passed to run are not
        // read.
        return LocalizableStringFacadeImpl.getLocalizableString_aroundBody62((LocalizableStringFacadeImpl)state[0],(CallContext)state[1],(String)state[2],(String)state[3],(String)state[4],(LocalizableStringCriteria)state[5],(JoinPoint)state[6]);
    }
}
