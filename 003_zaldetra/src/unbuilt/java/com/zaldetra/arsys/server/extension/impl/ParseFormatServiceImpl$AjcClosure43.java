/*
 * Runs ParseFormatServiceImpl.formatQualification_aroundBody42 with the stored context, string and
 * Qualification of a formatQualification call.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure43 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure43 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The service comes from state[0] like the other four values, so whatever array is passed
        // to run is unused.
        return ParseFormatServiceImpl.formatQualification_aroundBody42 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (Qualification)state[3], (JoinPoint)state[4]);
    }
}
