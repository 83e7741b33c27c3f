/*
 * Packs the arguments of notifyOnJoin into an around closure, so the transaction aspect can run
 * that method's body by calling run.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LifeCycleContext$AjcClosure3 extends AroundClosure {

    public LifeCycleContext$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order matches the array that notifyOnJoin builds: context, member, snapshot,
        // join point.
        LifeCycleContext.notifyOnJoin_aroundBody2((LifeCycleContext) state[0], (MemberNode) state[1], (Set) state[2], (JoinPoint) state[3]);
        return null;
    }
}
