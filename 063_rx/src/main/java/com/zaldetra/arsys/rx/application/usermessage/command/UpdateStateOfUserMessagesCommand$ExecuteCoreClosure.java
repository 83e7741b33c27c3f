/*
 * An AspectJ around-closure that, when run, casts slots 0 to 2 of its stored state back to
 * command, UriInfo and join point and calls executeCore, the innermost layer.
 */
package com.zaldetra.arsys.rx.application.usermessage.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateStateOfUserMessagesCommand$ExecuteCoreClosure extends AroundClosure {

    public UpdateStateOfUserMessagesCommand$ExecuteCoreClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] _state) {
        // The slot order must match the array filled in executeInTransaction.
        Object[] state = this.state;
        return UpdateStateOfUserMessagesCommand.executeCore((UpdateStateOfUserMessagesCommand) state[0],
                (UriInfo) state[1], (JoinPoint) state[2]);
    }

}
