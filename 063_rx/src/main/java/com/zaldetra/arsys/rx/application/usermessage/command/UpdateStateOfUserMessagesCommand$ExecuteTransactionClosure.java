/*
 * An AspectJ around-closure that, when run, unpacks command, UriInfo and join point from its
 * stored state and calls executeInTransaction, the layer beneath access control.
 */
package com.zaldetra.arsys.rx.application.usermessage.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateStateOfUserMessagesCommand$ExecuteTransactionClosure extends AroundClosure {

    public UpdateStateOfUserMessagesCommand$ExecuteTransactionClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] _state) {
        // A cast fails here if the array is filled in another order.
        Object[] state = this.state;
        return UpdateStateOfUserMessagesCommand.executeInTransaction((UpdateStateOfUserMessagesCommand) state[0],
                (UriInfo) state[1], (JoinPoint) state[2]);
    }

}
