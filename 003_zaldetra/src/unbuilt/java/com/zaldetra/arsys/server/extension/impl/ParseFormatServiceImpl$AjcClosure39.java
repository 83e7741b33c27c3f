/*
 * Resumes a parseQualification call through ParseFormatServiceImpl.parseQualification_aroundBody38
 * from the five values the closure keeps.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure39 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure39 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Every argument, starting with the service in state[0], is drawn from state; run does not
        // read its parameter.
        return ParseFormatServiceImpl.parseQualification_aroundBody38 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
    }
}
