/*
 * Lets advice proceed into ParseFormatServiceImpl.formatQualificationSField_aroundBody32 with a
 * stored context, two strings, a Qualification and a flag.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure33 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure33 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The service is taken from args[0] of run; Conversions.booleanValue unboxes state[5] for
        // the boolean parameter, and the other slots are cast by position.
        return ParseFormatServiceImpl.formatQualificationSField_aroundBody32 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (Qualification)state[4], Conversions.booleanValue (state[5]), (JoinPoint)state[6]);
    }
}
