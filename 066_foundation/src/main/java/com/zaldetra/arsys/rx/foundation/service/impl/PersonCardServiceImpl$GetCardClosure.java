/*
 * Packs the arguments of one getCard call for ServiceTracerAspect.monitor: run reads state slots 0
 * to 3 as the service, id, query parameters and join point, in that order, and passes them to
 * getCardBody.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class PersonCardServiceImpl$GetCardClosure extends AroundClosure {

    public PersonCardServiceImpl$GetCardClosure(Object[] args) {
                        super(args);
        }

                public java.lang.Object run(java.lang.Object[] args) {
                        Object[] state = super.state;
                        {
                        return PersonCardServiceImpl.getCardBody((com.zaldetra.arsys.rx.foundation.service.impl.PersonCardServiceImpl) state[0], (java.lang.String) state[1], (java.util.Map) state[2], (org.aspectj.lang.JoinPoint) state[3]);
                }
        }

}
