/*
 * Innermost step of init(): run by the Spring transaction aspect, it registers the listener,
 * taking it from the run arguments and the join point from the stored state.
 */
package com.zaldetra.arsys.server.rx.services.email;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmailWhiteListRecordListenerRegisterClosure extends AroundClosure {
    public EmailWhiteListRecordListenerRegisterClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EmailWhiteListRecordListener.registerListenerBody((EmailWhiteListRecordListener) args[0], (JoinPoint) state[1]);
        return null;
    }
}
