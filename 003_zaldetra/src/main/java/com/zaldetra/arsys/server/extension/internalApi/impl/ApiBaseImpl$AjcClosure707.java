/*
 * Replays an intercepted setXmlEntryFacade call by forwarding the stored ApiBaseImpl,
 * XmlEntryFacade and JoinPoint to setXmlEntryFacade_aroundBody706.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.XmlEntryFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure707 extends AroundClosure {

    public ApiBaseImpl$AjcClosure707(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // A value of the wrong type at state[1] fails this cast with ClassCastException before the
        // body runs.
        ApiBaseImpl.setXmlEntryFacade_aroundBody706((ApiBaseImpl) state[0], (XmlEntryFacade) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
