/*
 * Resumes an intercepted createField call for around advice, converting between the boxed values
 * in the state array and the primitive types that createField_aroundBody68 uses.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure69 extends AroundClosure {

    public ApiBaseImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // state[5] is unboxed with Conversions.booleanValue before the call, and the int result is
        // boxed again with Conversions.intObject for the Object return.
        return Conversions.intObject(ApiBaseImpl.createField_aroundBody68((ApiBaseImpl) state[0],
                (InternalCallContext) state[1], (String) state[2], (Field) state[3], (FieldMapping) state[4],
                Conversions.booleanValue(state[5]), (JoinPoint) state[6]));
    }
}
