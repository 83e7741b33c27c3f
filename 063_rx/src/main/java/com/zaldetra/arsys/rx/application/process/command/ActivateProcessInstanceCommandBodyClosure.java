/*
 * Acts as an around closure for the innermost stage: run ignores its argument and passes the
 * captured command, UriInfo and JoinPoint to ActivateProcessInstanceCommand.executeBody, returning
 * its null URI.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActivateProcessInstanceCommandBodyClosure extends AroundClosure {
    public ActivateProcessInstanceCommandBodyClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return ActivateProcessInstanceCommand.executeBody((ActivateProcessInstanceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
