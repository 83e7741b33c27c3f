/*
 * Resumes an intercepted getLocalizableString call by handing the captured facade, CallContext,
 * three strings, criteria and JoinPoint to getLocalizableString_aroundBody56.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringFacadeImpl$AjcClosure57 extends AroundClosure {

    /**
     * AroundClosure keeps this array as state, in this order: 0 facade, 1 CallContext, 2–4
     * strings, 5 criteria, 6 JoinPoint.
     */
    public LocalizableStringFacadeImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The facade is read from run's own args[0], so whoever calls run picks the target; every
        // other value comes from the captured state.
        return LocalizableStringFacadeImpl.getLocalizableString_aroundBody56((LocalizableStringFacadeImpl)args[0],(CallContext)state[1],(String)state[2],(String)state[3],(String)state[4],(LocalizableStringCriteria)state[5],(JoinPoint)state[6]);
    }
}
