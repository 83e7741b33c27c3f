/*
 * Packs the arguments of one getCards call for ServiceTracerAspect.monitor: run reads state slots
 * 0 to 2 as the service, query parameters and join point, in that order, and passes them to
 * getCardsBody.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class PersonCardServiceImpl$GetCardsClosure extends AroundClosure {

    public PersonCardServiceImpl$GetCardsClosure(Object[] args) {
                        super(args);
        }

                public java.lang.Object run(java.lang.Object[] args) {
                        Object[] state = super.state;
                        {
                        return PersonCardServiceImpl.getCardsBody((com.zaldetra.arsys.rx.foundation.service.impl.PersonCardServiceImpl) state[0], (java.util.Map) state[1], (org.aspectj.lang.JoinPoint) state[2]);
                }
        }

}
