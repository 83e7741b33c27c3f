/*
 * Invokes ParseFormatServiceImpl.formatAssignment_aroundBody18 with the nine values the closure
 * holds, letting advice continue a formatAssignment call.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure19 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure19 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver is state[0], so the Object[] handed to run has no effect; state[8] supplies
        // the JoinPoint passed last.
        return ParseFormatServiceImpl.formatAssignment_aroundBody18 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (Assignment)state[2], (String)state[3], (Map)state[4], (Map)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
    }
}
