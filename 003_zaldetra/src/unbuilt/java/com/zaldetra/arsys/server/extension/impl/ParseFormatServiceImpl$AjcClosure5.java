/*
 * Lets around advice continue a parseAssignment call with two maps and a flag by invoking
 * ParseFormatServiceImpl.parseAssignment_aroundBody4.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure5 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure5 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The service is taken from args[0] of run and the rest from state;
        // Conversions.booleanValue unboxes state[7] into the boolean parameter.
        return ParseFormatServiceImpl.parseAssignment_aroundBody4 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (Map)state[4], (Map)state[5], (String)state[6], Conversions.booleanValue (state[7]), (JoinPoint)state[8]);
    }
}
