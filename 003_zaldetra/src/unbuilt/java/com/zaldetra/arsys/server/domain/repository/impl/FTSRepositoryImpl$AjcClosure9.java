/*
 * AspectJ around-closure that calls rebuildAndUpdateFTSCache_aroundBody8 with the repository,
 * string, Form, raw List and join point all read from state. It returns the body's object result
 * unchanged, without boxing.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.Form;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure9 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FTSRepositoryImpl.rebuildAndUpdateFTSCache_aroundBody8((FTSRepositoryImpl) state[0], (String) state[1], (Form) state[2], (List) state[3], (JoinPoint) state[4]);
    }
}
