/*
 * Acts as an around closure for the innermost stage: run ignores its argument and calls
 * CancelProcessInstanceCommand.executeBody with the captured command, UriInfo and JoinPoint,
 * returning its null URI.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelProcessInstanceCommandBodyClosure extends AroundClosure {
    public CancelProcessInstanceCommandBodyClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return CancelProcessInstanceCommand.executeBody((CancelProcessInstanceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
