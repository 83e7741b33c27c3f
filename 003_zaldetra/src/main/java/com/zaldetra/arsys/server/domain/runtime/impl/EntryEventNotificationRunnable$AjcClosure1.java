/*
 * Replays the entry event notification body for the transaction aspect.
 * EntryEventNotificationRunnable.doWork fills the state with the runnable, its CallContext and the
 * join point, then hands this closure to ARTransactionalManager.manageEntryApiTransaction.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryEventNotificationRunnable$AjcClosure1 extends AroundClosure {
    public EntryEventNotificationRunnable$AjcClosure1 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = this.state;
        // The casts must follow the order doWork used to build the state array; doWork_aroundBody0
        // is void, so run gives the aspect null.
        EntryEventNotificationRunnable.doWork_aroundBody0 ( ( EntryEventNotificationRunnable ) state[0],
            ( CallContext ) state[1], ( JoinPoint ) state[2] );
        return null;
    }
}
