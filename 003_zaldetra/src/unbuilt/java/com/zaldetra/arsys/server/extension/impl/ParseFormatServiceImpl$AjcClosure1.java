/*
 * Lets AspectJ around advice proceed into ParseFormatServiceImpl.parseAssignment_aroundBody0 by
 * unpacking the argument array the closure was built with.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure1 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure1 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The target service comes from args[0] given to run, not from state[0];
        // Conversions.intValue turns the boxed state[4] into the int parameter.
        return ParseFormatServiceImpl.parseAssignment_aroundBody0 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue (state[4]), (String)state[5], (Qualification)state[6], (JoinPoint)state[7]);
    }
}
