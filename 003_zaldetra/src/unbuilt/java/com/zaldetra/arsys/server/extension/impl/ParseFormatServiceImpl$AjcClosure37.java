/*
 * Forwards a parseQualification call with a context and two strings to
 * ParseFormatServiceImpl.parseQualification_aroundBody36.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure37 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure37 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from args[0] of run, while state[1] to state[4] give the context,
        // both strings and the JoinPoint.
        return ParseFormatServiceImpl.parseQualification_aroundBody36 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
    }
}
