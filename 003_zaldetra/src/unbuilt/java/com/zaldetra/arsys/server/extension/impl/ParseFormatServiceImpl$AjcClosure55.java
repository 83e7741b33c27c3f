/*
 * Replays a map-taking parseQualification call through
 * ParseFormatServiceImpl.parseQualification_aroundBody54 using the eight stored values.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseFormatServiceImpl$AjcClosure55 extends AroundClosure {

    public ParseFormatServiceImpl$AjcClosure55 (Object[] args) {
        super(args);
    }

    public Object run (Object[] args) {
        Object[] state = (Object[])this.state;
        // All arguments, including the service in state[0], are read from state by position, so
        // the order of the stored array must match this call.
        return ParseFormatServiceImpl.parseQualification_aroundBody54 ((ParseFormatServiceImpl)state[0], (InternalCallContext)state[1], (String)state[2], (Map)state[3], (Map)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
    }
}
