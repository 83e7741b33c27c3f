/*
 * An AspectJ around-closure whose run unpacks the command, UriInfo and join point from slots 0 to
 * 2 of the state given at construction and calls executeAccessControlled.
 */
package com.zaldetra.arsys.rx.application.usermessage.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateStateOfUserMessagesCommand$ExecuteAccessClosure extends AroundClosure {

    public UpdateStateOfUserMessagesCommand$ExecuteAccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] _state) {
        // Reads the state stored by the constructor and ignores the _state argument.
        Object[] state = this.state;
        return UpdateStateOfUserMessagesCommand.executeAccessControlled((UpdateStateOfUserMessagesCommand) state[0],
                (UriInfo) state[1], (JoinPoint) state[2]);
    }

}
