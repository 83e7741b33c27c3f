/*
 * Unpacks a captured formatAssignment call and sends it to
 * ParseFormatServiceImpl.formatAssignment_aroundBody16 when around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure17 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure17 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // All parameters here are reference types, so nothing is unboxed; the receiver is taken
        // from args[0], and the two maps and three strings are taken from state.
        return ParseFormatServiceImpl.formatAssignment_aroundBody16 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (Assignment)state[2], (String)state[3], (Map)state[4], (Map)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
    }
}
