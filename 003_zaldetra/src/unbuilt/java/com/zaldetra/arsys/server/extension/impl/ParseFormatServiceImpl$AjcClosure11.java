/*
 * Holds the captured arguments of a parseAssignment call and, when advice proceeds, passes them to
 * ParseFormatServiceImpl.parseAssignment_aroundBody10.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure11 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure11 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Every value, including the service instance in state[0], is read from state, so the
        // array passed to run is not read; state[7] is unboxed to boolean by
        // Conversions.booleanValue.
        return ParseFormatServiceImpl.parseAssignment_aroundBody10 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (List)state[2], (String)state[3], (Map)state[4], (Map)state[5], (String)state[6], Conversions.booleanValue (state[7]), (JoinPoint)state[8]);
    }
}
