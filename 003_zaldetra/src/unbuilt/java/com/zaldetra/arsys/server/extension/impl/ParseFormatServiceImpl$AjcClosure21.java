/*
 * Bridges around advice to ParseFormatServiceImpl.formatAssignment_aroundBody20, carrying a
 * formatAssignment call that also takes a Field.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.Field;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure21 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure21 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Ten values reach the body: the service from args[0] of run and nine more from state[1]
        // through state[9], each cast to its declared type.
        return ParseFormatServiceImpl.formatAssignment_aroundBody20 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (Assignment)state[2], (String)state[3], (Field)state[4], (Map)state[5], (Map)state[6], (String)state[7], (String)state[8], (JoinPoint)state[9]);
    }
}
