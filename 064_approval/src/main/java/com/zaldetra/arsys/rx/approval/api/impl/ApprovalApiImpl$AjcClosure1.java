/*
 * Lets an around advice resume executeARApprovalCommands by calling ApprovalApiImpl's aroundBody0
 * on the state fixed at construction; run's own args are never read, and it always returns null.
 */
package com.zaldetra.arsys.rx.approval.api.impl;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalApiImpl$AjcClosure1 extends AroundClosure {
    public ApprovalApiImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * State slots: the service, commands, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        ApprovalApiImpl.executeARApprovalCommands_aroundBody0((ApprovalApiImpl) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
