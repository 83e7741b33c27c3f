/*
 * Lets around advice proceed with an intercepted setField call, forwarding instance, context,
 * string, Field and FieldSetCriteria from the state array to setField_aroundBody70.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure71 extends AroundClosure {

    public ApiBaseImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setField_aroundBody70((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2],
                (Field) state[3], (FieldSetCriteria) state[4], (JoinPoint) state[5]);
        // The body is void, so the advice receives null from run.
        return null;
    }
}
