/*
 * An AspectJ around closure: run unpacks its captured state (service, call context, job id, boxed
 * field id, value, join point) and calls updateSpecificFieldInJobInfoForm_aroundBody4, which
 * writes that one field onto the job info record. Slot 3 is unboxed back to an int with
 * Conversions.intValue.
 */
package com.zaldetra.arsys.server.rx.services.gdpr;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PiiOperationServiceImpl$AjcClosure5 extends AroundClosure {
    public PiiOperationServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PiiOperationServiceImpl.updateSpecificFieldInJobInfoForm_aroundBody4(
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
