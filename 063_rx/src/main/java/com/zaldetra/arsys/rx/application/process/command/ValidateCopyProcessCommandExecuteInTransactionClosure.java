/*
 * The access-control aspect receives this around closure. run ignores its args and calls
 * executeInTransaction with the command, UriInfo and join point stored in slots 0, 1 and 2.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ValidateCopyProcessCommandExecuteInTransactionClosure extends AroundClosure {
    public ValidateCopyProcessCommandExecuteInTransactionClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        ValidateCopyProcessCommand command = (ValidateCopyProcessCommand) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        return ValidateCopyProcessCommand.executeInTransaction(command, uriInfo, (JoinPoint)state[2]);
    }
    
}
