/*
 * Passes a captured formatQualificationSField call to
 * ParseFormatServiceImpl.formatQualificationSField_aroundBody34 when around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ParseFormatServiceImpl$AjcClosure35 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure35 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // All seven arguments are read from state, with the service in state[0]; state[5] is
        // unboxed to boolean, and a slot of the wrong type fails its cast.
        return ParseFormatServiceImpl.formatQualificationSField_aroundBody34 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (Qualification)state[4], Conversions.booleanValue (state[5]), (JoinPoint)state[6]);
    }
}
