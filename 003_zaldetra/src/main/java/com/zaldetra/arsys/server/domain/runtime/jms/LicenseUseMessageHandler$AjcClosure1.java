/*
 * Around-closure for the entry API transaction: its run unpacks handler, call context, message
 * data and join point from state indices 0 to 3 and calls
 * handleMessageInNewTransaction_aroundBody0.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseUseMessageHandler$AjcClosure1 extends AroundClosure {
    public LicenseUseMessageHandler$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseUseMessageHandler.handleMessageInNewTransaction_aroundBody0((LicenseUseMessageHandler) state[0], (CallContext) state[1], (LicenseUseMessageData) state[2], (JoinPoint) state[3]);
        return null;
    }
}
