/*
 * Continues a parseAssignment call with a Qualification by passing the stored arguments to
 * ParseFormatServiceImpl.parseAssignment_aroundBody2.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure3 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure3 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Conversions.intValue turns the boxed state[4] into the int parameter, and the service
        // comes from state[0], so run does not read its own argument array.
        return ParseFormatServiceImpl.parseAssignment_aroundBody2 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue (state[4]), (String)state[5], (Qualification)state[6], (JoinPoint)state[7]);
    }
}
