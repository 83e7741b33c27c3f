/*
 * Around-closure handed to ARTransactionalManager: its run unpacks handler, message and join point
 * from state indices 0 to 2 and calls handleMessage_aroundBody2, which adds the Spring transaction
 * layer.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceMessageHandler$AjcClosure3 extends AroundClosure {
    public LicenseServiceMessageHandler$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseServiceMessageHandler.handleMessage_aroundBody2((LicenseServiceMessageHandler) state[0], (Message) state[1], (JoinPoint) state[2]);
        return null;
    }
}
