/*
 * Resumes an intercepted getListLocalizableString call by unpacking ten captured values and
 * passing them to getListLocalizableString_aroundBody74, returning the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LocalizableStringFacadeImpl$AjcClosure75 extends AroundClosure {

    /**
     * This array becomes this.state with ten slots: 0 facade, 1 CallContext, 2 boxed long, 3–7
     * lists, 8 criteria, 9 JoinPoint.
     */
    public LocalizableStringFacadeImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target is state[0], and the long at state[2] is held as an object, so
        // Conversions.longValue unboxes it before the call.
        return LocalizableStringFacadeImpl.getListLocalizableString_aroundBody74((LocalizableStringFacadeImpl)state[0],(CallContext)state[1],Conversions.longValue(state[2]),(List)state[3],(List)state[4],(List)state[5],(List)state[6],(List)state[7],(LocalizableStringCriteria)state[8],(JoinPoint)state[9]);
    }
}
