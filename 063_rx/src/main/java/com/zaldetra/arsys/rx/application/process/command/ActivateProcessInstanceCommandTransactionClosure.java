/*
 * Acts as an around closure for the transaction stage: proceeding on it calls
 * ActivateProcessInstanceCommand.executeWithTransaction with the command, UriInfo and JoinPoint
 * from the captured state, ignoring run's argument.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActivateProcessInstanceCommandTransactionClosure extends AroundClosure {
    public ActivateProcessInstanceCommandTransactionClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return ActivateProcessInstanceCommand.executeWithTransaction((ActivateProcessInstanceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
