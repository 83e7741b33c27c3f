/*
 * This innermost closure is given to the transaction aspect. When that aspect proceeds, run
 * ignores args and calls performExecute with the stored command, UriInfo and join point.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ValidateCopyProcessCommandPerformExecuteClosure extends AroundClosure {
    public ValidateCopyProcessCommandPerformExecuteClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        ValidateCopyProcessCommand command = (ValidateCopyProcessCommand) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        return ValidateCopyProcessCommand.performExecute(command, uriInfo, (JoinPoint)state[2]);
    }
    
}
