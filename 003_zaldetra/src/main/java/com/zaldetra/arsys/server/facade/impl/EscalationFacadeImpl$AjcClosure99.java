/*
 * Wraps one call to getEscalations in an AspectJ around closure: the constructor keeps the
 * receiver, arguments and join point in one array, and run casts each slot back to its parameter
 * type to call the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure99 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure99(final Object[] state) {
        super(state);
    }

    @Override
	public Object run(final Object[] propList) {
        final Object[] tempState = this.state;
        // The receiver is taken from the array passed to run, while the other arguments come from
        // stored state slots 1 to 7, in parameter order.
        return EscalationFacadeImpl.getEscalations_aroundBody98((EscalationFacadeImpl) propList[0],
                (CallContext) tempState[1],
                (Boolean) tempState[2],
                Conversions
                .longValue(tempState[3]),
                (List) tempState[4],
                (EscalationGetMultiCriteria) tempState[5],
                (ObjectPropertyMap) tempState[6],
                (JoinPoint) tempState[7]);
    }

}
