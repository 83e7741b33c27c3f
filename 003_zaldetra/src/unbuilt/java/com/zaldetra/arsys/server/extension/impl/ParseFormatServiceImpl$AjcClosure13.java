/*
 * Forwards a captured formatAssignment call to
 * ParseFormatServiceImpl.formatAssignment_aroundBody12 when around advice proceeds through this
 * closure.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.Field;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure13 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure13 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Only the receiver is read from args[0] of run; the other seven arguments come from state
        // by position, with state[6] unboxed to boolean.
        return ParseFormatServiceImpl.formatAssignment_aroundBody12 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (Assignment)state[2], (List)state[3], (String)state[4], (Field)state[5], Conversions.booleanValue (state[6]), (JoinPoint)state[7]);
    }
}
