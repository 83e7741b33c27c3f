/*
 * Wraps one call to getAllEscalationNames in an AspectJ around closure: the constructor keeps the
 * receiver, arguments and join point in one array, and run casts them back to invoke the static
 * body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure97 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure97(final Object[] state) {
        super(state);
    }

    @Override
	public Object run(final Object[] propList) {
        final Object[] tempState = this.state;
        // Slot 3 holds the long in boxed form, so Conversions.longValue turns it back into a
        // primitive.
        return EscalationFacadeImpl.getAllEscalationNames_aroundBody96((EscalationFacadeImpl) tempState[0],
                (CallContext) tempState[1], (String) tempState[2], Conversions.longValue(tempState[3]),
                (ObjectPropertyMap) tempState[4], (JoinPoint) tempState[5]);
    }

}
