/*
 * Replays a formatAssignment call through ParseFormatServiceImpl.formatAssignment_aroundBody14
 * using the eight values stored in the closure state.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.Field;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure15 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure15 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Slot order in state must match the parameter order exactly: a slot holding the wrong
        // type fails its cast with ClassCastException, and state[6] becomes the boolean argument.
        return ParseFormatServiceImpl.formatAssignment_aroundBody14 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (Assignment)state[2], (List)state[3], (String)state[4], (Field)state[5], Conversions.booleanValue (state[6]), (JoinPoint)state[7]);
    }
}
