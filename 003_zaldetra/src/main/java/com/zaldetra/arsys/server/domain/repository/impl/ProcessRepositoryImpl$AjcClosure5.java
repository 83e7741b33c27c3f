package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessRepositoryImpl$AjcClosure5 extends AroundClosure {

    public ProcessRepositoryImpl$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ProcessRepositoryImpl.addProcessToCache_aroundBody4((ProcessRepositoryImpl) state[0], (List) state[1], (JoinPoint) state[2]);
        // The body has no result, so run returns null.
        return null;
    }
}
