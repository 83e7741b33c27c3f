/*
 * An AspectJ around-closure that, when run, casts its two stored slots back to query and join
 * point and calls executeInTransaction.
 */
package com.zaldetra.arsys.rx.application.usermessage.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserMessageDataPageQuery$ExecuteTransactionClosure extends AroundClosure {

    public UserMessageDataPageQuery$ExecuteTransactionClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return UserMessageDataPageQuery.executeInTransaction((UserMessageDataPageQuery) state[0], (JoinPoint) state[1]);
    }

}
