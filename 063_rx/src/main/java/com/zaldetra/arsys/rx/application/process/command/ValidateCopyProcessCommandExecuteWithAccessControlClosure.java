/*
 * execute passes this closure to the design-call aspect. run ignores args and forwards the stored
 * command, UriInfo and join point to executeWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ValidateCopyProcessCommandExecuteWithAccessControlClosure extends AroundClosure {
    public ValidateCopyProcessCommandExecuteWithAccessControlClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        ValidateCopyProcessCommand command = (ValidateCopyProcessCommand) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        return ValidateCopyProcessCommand.executeWithAccessControl(command, uriInfo, (JoinPoint)state[2]);
    }
    
}
