/*
 * Runs the addProcessInfoToCache around body of ProcessRepositoryImpl as an AspectJ AroundClosure.
 * It rebuilds that body's arguments from the captured state array.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessRepositoryImpl$AjcClosure1 extends AroundClosure {

    public ProcessRepositoryImpl$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state holds the target, the list, the boxed flag and the join point, in that order;
        // Conversions.booleanValue unboxes the flag at state[2].
        ProcessRepositoryImpl.addProcessInfoToCache_aroundBody0((ProcessRepositoryImpl) state[0], (List) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
