/*
 * An AspectJ around closure: run unpacks the state array captured at construction (service, call
 * context, record guid, boxed flag, join point) and calls setPiiJobEntryWithIgnore_aroundBody0,
 * which writes the ignore flag onto a search result record.
 */
package com.zaldetra.arsys.server.rx.services.gdpr;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PiiOperationServiceImpl$AjcClosure1 extends AroundClosure {
    public PiiOperationServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PiiOperationServiceImpl.setPiiJobEntryWithIgnore_aroundBody0(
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
