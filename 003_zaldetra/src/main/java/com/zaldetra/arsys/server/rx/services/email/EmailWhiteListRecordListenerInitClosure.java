/*
 * Inner step of init(): when the transactional manager proceeds, passes the listener and join
 * point stored by init() to transactionalInitBody, which enters the Spring transaction aspect.
 */
package com.zaldetra.arsys.server.rx.services.email;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmailWhiteListRecordListenerInitClosure extends AroundClosure {
    public EmailWhiteListRecordListenerInitClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EmailWhiteListRecordListener.transactionalInitBody((EmailWhiteListRecordListener) state[0], (JoinPoint) state[1]);
        return null;
    }
}
