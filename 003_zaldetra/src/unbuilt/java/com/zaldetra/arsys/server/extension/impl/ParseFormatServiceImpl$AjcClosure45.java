/*
 * Lets advice proceed into ParseFormatServiceImpl.parseQualification_aroundBody44, the
 * three-string form of parseQualification.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure45 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure45 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The service is read from args[0] of run; state[2], state[3] and state[4] supply the
        // strings in that order.
        return ParseFormatServiceImpl.parseQualification_aroundBody44 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    }
}
