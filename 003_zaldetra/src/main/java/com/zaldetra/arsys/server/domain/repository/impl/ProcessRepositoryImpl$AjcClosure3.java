package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessRepositoryImpl$AjcClosure3 extends AroundClosure {

    public ProcessRepositoryImpl$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[0] is the target and state[1] is the join point.
        return ProcessRepositoryImpl.getProcessObjects_aroundBody2((ProcessRepositoryImpl) state[0], (JoinPoint) state[1]);
    }
}
