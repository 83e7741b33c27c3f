/*
 * An AspectJ around-closure that, when run, casts slot 0 of its stored state to the query and slot
 * 1 to the join point and calls executeAccessControlled.
 */
package com.zaldetra.arsys.rx.application.usermessage.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserMessageDataPageQuery$ExecuteAccessClosure extends AroundClosure {

    public UserMessageDataPageQuery$ExecuteAccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return UserMessageDataPageQuery.executeAccessControlled((UserMessageDataPageQuery) state[0], (JoinPoint) state[1]);
    }

}
