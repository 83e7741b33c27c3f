/*
 * Resumes an intercepted destroy call: run passes the stored ApiBaseImpl and JoinPoint to
 * destroy_aroundBody698 and returns null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure699 extends AroundClosure {

    public ApiBaseImpl$AjcClosure699(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.destroy_aroundBody698((ApiBaseImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
