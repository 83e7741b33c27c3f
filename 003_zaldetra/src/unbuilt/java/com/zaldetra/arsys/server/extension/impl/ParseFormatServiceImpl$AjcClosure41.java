/*
 * Bridges around advice to ParseFormatServiceImpl.formatQualification_aroundBody40, which receives
 * a context, one string and a Qualification.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure41 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure41 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Only the service instance is taken from args[0] of run; state[1] through state[4] fill
        // the rest, with the JoinPoint last.
        return ParseFormatServiceImpl.formatQualification_aroundBody40 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (Qualification)state[3], (JoinPoint)state[4]);
    }
}
