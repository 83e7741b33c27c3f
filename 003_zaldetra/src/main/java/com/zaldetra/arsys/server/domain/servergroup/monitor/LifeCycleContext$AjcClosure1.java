/*
 * Packs the arguments of notifyOnLeft into an around closure, so the transaction aspect can run
 * that method's body by calling run.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LifeCycleContext$AjcClosure1 extends AroundClosure {

    public LifeCycleContext$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order matches the array that notifyOnLeft builds: context, member, snapshot,
        // join point.
        LifeCycleContext.notifyOnLeft_aroundBody0((LifeCycleContext) state[0], (MemberNode) state[1], (Set) state[2], (JoinPoint) state[3]);
        return null;
    }
}
