/*
 * Resumes an intercepted single-string getLocalizableString call by passing every captured value
 * to getLocalizableString_aroundBody68 and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure69 extends AroundClosure {

    /**
     * This array becomes this.state: index 0 the facade, 1 the CallContext, 2 a string, 3 the
     * criteria, 4 the JoinPoint.
     */
    public LocalizableStringFacadeImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target and all arguments come from state, so the args passed to run are not read.
        return LocalizableStringFacadeImpl.getLocalizableString_aroundBody68((LocalizableStringFacadeImpl)state[0],(CallContext)state[1],(String)state[2],(LocalizableStringCriteria)state[3],(JoinPoint)state[4]);
    }
}
