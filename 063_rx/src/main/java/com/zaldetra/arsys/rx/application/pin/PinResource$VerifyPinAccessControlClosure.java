/*
 * Adapts an AspectJ around-closure so that proceeding from it calls
 * PinResource.verifyPinAccessControlBody with the instance, request and join point held, in that
 * order, in its state array.
 */
package com.zaldetra.arsys.rx.application.pin;

import com.zaldetra.arsys.rx.services.pin.domain.PinRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PinResource$VerifyPinAccessControlClosure extends AroundClosure {

    public PinResource$VerifyPinAccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return PinResource.verifyPinAccessControlBody((PinResource) state[0], (PinRequest) state[1], (JoinPoint) state[2]);
    }
}
