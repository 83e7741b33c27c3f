/*
 * AspectJ around-closure that calls deleteFTSFormInfo_aroundBody6 with the repository, the Form
 * and the join point all read from captured state. It ignores run's arguments and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure7 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSFormInfo_aroundBody6((FTSRepositoryImpl) state[0], (Form) state[1], (JoinPoint) state[2]);
        return null;
    }
}
