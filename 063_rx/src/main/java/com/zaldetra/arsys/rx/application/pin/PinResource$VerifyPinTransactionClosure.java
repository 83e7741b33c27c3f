/*
 * Adapts an AspectJ around-closure so that proceeding from it calls
 * PinResource.verifyPinTransactionBody, passing the instance, request and join point cast from
 * state slots zero, one and two.
 */
package com.zaldetra.arsys.rx.application.pin;

import com.zaldetra.arsys.rx.services.pin.domain.PinRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PinResource$VerifyPinTransactionClosure extends AroundClosure {

    public PinResource$VerifyPinTransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return PinResource.verifyPinTransactionBody((PinResource) state[0], (PinRequest) state[1], (JoinPoint) state[2]);
    }
}
