/*
 * Resumes an intercepted setExpandMenuFacade call, passing the ExpandMenuFacade at state[1] into
 * setExpandMenuFacade_aroundBody708 on the instance at state[0].
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.ExpandMenuFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure709 extends AroundClosure {

    public ApiBaseImpl$AjcClosure709(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // The closure ignores run's own args and reads only its stored state.
        ApiBaseImpl.setExpandMenuFacade_aroundBody708((ApiBaseImpl) state[0], (ExpandMenuFacade) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
