/*
 * Forwards a parseQualificationSField call, captured as a context and three strings, to
 * ParseFormatServiceImpl.parseQualificationSField_aroundBody28.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure29 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure29 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Only the receiver comes from args[0] of run; the three strings are passed in the order
        // state[2], state[3], state[4].
        return ParseFormatServiceImpl.parseQualificationSField_aroundBody28 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    }
}
