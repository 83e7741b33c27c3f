/*
 * Forwards a parseQualification call that carries two maps to
 * ParseFormatServiceImpl.parseQualification_aroundBody52 when advice proceeds.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure53 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure53 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // The service comes from args[0] of run; state[3] and state[4] are the maps, and state[2],
        // state[5] and state[6] are the strings, passed in slot order.
        return ParseFormatServiceImpl.parseQualification_aroundBody52 ((ParseFormatServiceImpl)args[0], (InternalCallContext)state[1], (String)state[2], (Map)state[3], (Map)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
    }
}
