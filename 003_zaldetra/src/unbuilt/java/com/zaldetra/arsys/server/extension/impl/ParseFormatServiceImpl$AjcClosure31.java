/*
 * Runs ParseFormatServiceImpl.parseQualificationSField_aroundBody30 with the context and three
 * strings held in the closure state.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure31 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure31 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // No value is taken from the array given to run; state[0] supplies the service and
        // state[5] the JoinPoint.
        return ParseFormatServiceImpl.parseQualificationSField_aroundBody30 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    }
}
