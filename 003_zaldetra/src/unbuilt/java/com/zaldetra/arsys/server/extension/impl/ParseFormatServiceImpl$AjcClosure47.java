/*
 * Passes the six stored values of a three-string parseQualification call to
 * ParseFormatServiceImpl.parseQualification_aroundBody46.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure47 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure47 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // state[0] gives the service and state[5] the JoinPoint; nothing is read from the array
        // run receives.
        return ParseFormatServiceImpl.parseQualification_aroundBody46 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    }
}
