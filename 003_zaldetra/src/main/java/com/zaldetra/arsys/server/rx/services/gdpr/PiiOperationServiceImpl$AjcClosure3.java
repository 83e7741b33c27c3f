/*
 * An AspectJ around closure: run unpacks its captured state and calls
 * setPiiJobEntryWithIgnore_aroundBody2, which sends the ignore-flag update through the entry API
 * transaction manager. Slot 3 holds the flag boxed, and Conversions.booleanValue turns it back
 * into a boolean.
 */
package com.zaldetra.arsys.server.rx.services.gdpr;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PiiOperationServiceImpl$AjcClosure3 extends AroundClosure {
    public PiiOperationServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PiiOperationServiceImpl.setPiiJobEntryWithIgnore_aroundBody2(
                (PiiOperationServiceImpl)state[0],
                (CallContext)state[1],
                (String)state[2],
                Conversions.booleanValue(state[3]),
                (JoinPoint)state[4]
        );
        // The wrapped body is void, so run always returns null.
        return null;
    }
}
