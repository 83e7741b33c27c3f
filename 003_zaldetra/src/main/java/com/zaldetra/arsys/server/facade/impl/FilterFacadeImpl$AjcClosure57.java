/*
 * Lets around advice proceed into the getFilterLocators body: the constructor stores the captured
 * call values, and run unpacks them by slot and calls getFilterLocators_aroundBody56.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure57 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 3 holds the long boxed, so Conversions.longValue turns it back into the primitive
        // the body expects.
        return FilterFacadeImpl.getFilterLocators_aroundBody56((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
