/*
 * Runs ParseFormatServiceImpl.formatQualification_aroundBody50 with the two strings, Qualification
 * and context stored for a formatQualification call.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure51 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure51 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // Here state[0] provides the service as well, so all six arguments come from state and the
        // array given to run is not read.
        return ParseFormatServiceImpl.formatQualification_aroundBody50 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (Qualification)state[4], (JoinPoint)state[5]);
    }
}
