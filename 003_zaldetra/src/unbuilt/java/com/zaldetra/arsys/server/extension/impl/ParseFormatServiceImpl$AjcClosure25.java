/*
 * Lets advice proceed into ParseFormatServiceImpl.formatExpression_aroundBody24 with a captured
 * context and Expression.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure25 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure25 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The service is read from args[0] of run; state[1] to state[3] give the context, the
        // Expression and the JoinPoint.
        return ParseFormatServiceImpl.formatExpression_aroundBody24 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (Expression)state[2], (JoinPoint)state[3]);
    }
}
