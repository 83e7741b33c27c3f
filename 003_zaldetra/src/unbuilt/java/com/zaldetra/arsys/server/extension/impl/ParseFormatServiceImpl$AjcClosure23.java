/*
 * Holds the ten arguments of a formatAssignment call with a Field and hands them to
 * ParseFormatServiceImpl.formatAssignment_aroundBody22 on proceed.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.Field;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure23 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure23 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Here state[0] supplies the service, so every argument, the JoinPoint included, is drawn
        // from the stored array in order.
        return ParseFormatServiceImpl.formatAssignment_aroundBody22 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (Assignment)state[2], (String)state[3], (Field)state[4], (Map)state[5], (Map)state[6], (String)state[7], (String)state[8], (JoinPoint)state[9]);
    }
}
