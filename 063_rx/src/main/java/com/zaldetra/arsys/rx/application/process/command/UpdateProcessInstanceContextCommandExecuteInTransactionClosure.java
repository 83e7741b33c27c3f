/*
 * Wraps the command's state array as an around closure that the access-control aspect can resume.
 * run ignores its args and calls executeInTransaction with the command, UriInfo and join point
 * from slots 0, 1 and 2.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateProcessInstanceContextCommandExecuteInTransactionClosure extends AroundClosure {
    public UpdateProcessInstanceContextCommandExecuteInTransactionClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        UpdateProcessInstanceContextCommand command = (UpdateProcessInstanceContextCommand) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        return UpdateProcessInstanceContextCommand.executeInTransaction(command, uriInfo, (JoinPoint)state[2]);
    }
    
}
