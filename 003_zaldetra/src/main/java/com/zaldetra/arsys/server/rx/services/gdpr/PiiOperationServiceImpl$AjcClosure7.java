/*
 * An AspectJ around closure: run unpacks its captured state and calls
 * updateSpecificFieldInJobInfoForm_aroundBody6. That method passes the single-field job update to
 * the entry API transaction manager. The state order must match the body's parameters: service,
 * context, job id, boxed field id, value, join point.
 */
package com.zaldetra.arsys.server.rx.services.gdpr;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PiiOperationServiceImpl$AjcClosure7 extends AroundClosure {
    public PiiOperationServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PiiOperationServiceImpl.updateSpecificFieldInJobInfoForm_aroundBody6(
                (PiiOperationServiceImpl)state[0],
                (CallContext)state[1],
                (String)state[2],
                Conversions.intValue(state[3]),
                (Value)state[4],
                (JoinPoint)state[5]
        );
        // The wrapped body is void, so run always returns null.
        return null;
    }
}
