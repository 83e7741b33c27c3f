/*
 * Keeps the arguments of an intercepted scheduleProcessTimerJob call and, when run, passes them to
 * the static body scheduleProcessTimerJob_aroundBody680 on the stored ApiBaseImpl.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.process.ProcessTimer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure681 extends AroundClosure {

    public ApiBaseImpl$AjcClosure681(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.scheduleProcessTimerJob_aroundBody680((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (ProcessTimer) state[2], (JoinPoint) state[3]);
        // The body returns nothing, so run yields null to the advice.
        return null;
    }
}
