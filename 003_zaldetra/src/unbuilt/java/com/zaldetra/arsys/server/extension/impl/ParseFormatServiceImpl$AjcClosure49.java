/*
 * Forwards a formatQualification call that takes two strings and a Qualification to
 * ParseFormatServiceImpl.formatQualification_aroundBody48.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure49 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure49 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from args[0] of run; the remaining five arguments come from state[1]
        // to state[5], each cast to its declared type.
        return ParseFormatServiceImpl.formatQualification_aroundBody48 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (Qualification)state[4], (JoinPoint)state[5]);
    }
}
