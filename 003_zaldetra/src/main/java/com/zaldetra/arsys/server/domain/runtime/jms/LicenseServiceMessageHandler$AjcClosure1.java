/*
 * Around-closure for the Spring transaction layer: its run passes the handler from args[0] and the
 * message and join point from the captured state into handleMessage_aroundBody0, the actual
 * message body.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceMessageHandler$AjcClosure1 extends AroundClosure {
    public LicenseServiceMessageHandler$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = super.state;
        LicenseServiceMessageHandler.handleMessage_aroundBody0((LicenseServiceMessageHandler) args[0], (Message) state[1], (JoinPoint) state[2]);
        return null;
    }
}
