/*
 * Adapts an AspectJ around-closure so that proceeding from it runs PinResource.verifyPinBody, the
 * innermost step that calls the service, with the instance, request and join point from state.
 */
package com.zaldetra.arsys.rx.application.pin;

import com.zaldetra.arsys.rx.services.pin.domain.PinRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PinResource$VerifyPinBodyClosure extends AroundClosure {

    public PinResource$VerifyPinBodyClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return PinResource.verifyPinBody((PinResource) state[0], (PinRequest) state[1], (JoinPoint) state[2]);
    }
}
