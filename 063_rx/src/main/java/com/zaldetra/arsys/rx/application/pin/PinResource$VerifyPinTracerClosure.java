/*
 * Adapts an AspectJ around-closure so that proceeding from it enters
 * PinResource.verifyPinTracerBody, the outermost wrapped step, with the instance, request and join
 * point held in state.
 */
package com.zaldetra.arsys.rx.application.pin;

import com.zaldetra.arsys.rx.services.pin.domain.PinRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PinResource$VerifyPinTracerClosure extends AroundClosure {

    public PinResource$VerifyPinTracerClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return PinResource.verifyPinTracerBody((PinResource) state[0], (PinRequest) state[1], (JoinPoint) state[2]);
    }
}
