/*
 * Runs ParseFormatServiceImpl.formatExpression_aroundBody26 with the four values the closure
 * stores for a formatExpression call.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure27 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure27 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // All four arguments, starting with the service in state[0], come from state; the array
        // passed to run is not read.
        return ParseFormatServiceImpl.formatExpression_aroundBody26 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (Expression)state[2], (JoinPoint)state[3]);
    }
}
