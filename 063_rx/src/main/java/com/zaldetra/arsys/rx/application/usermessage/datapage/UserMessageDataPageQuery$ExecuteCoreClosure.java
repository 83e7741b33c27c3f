/*
 * An AspectJ around-closure that, when run, unpacks query and join point from its two-slot state
 * and calls executeCore, which fetches the page.
 */
package com.zaldetra.arsys.rx.application.usermessage.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserMessageDataPageQuery$ExecuteCoreClosure extends AroundClosure {

    public UserMessageDataPageQuery$ExecuteCoreClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return UserMessageDataPageQuery.executeCore((UserMessageDataPageQuery) state[0], (JoinPoint) state[1]);
    }

}
