/*
 * Continues DeleteEventDefinitionsCommand.executeBody4 for around advice, unpacking the command,
 * UriInfo and join point kept at construction and handing back whatever that method returns.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteEventDefinitionsCommand$AjcClosure5 extends AroundClosure {

    public DeleteEventDefinitionsCommand$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] _state) {
        // Only the array passed to the constructor is used; it must carry command, UriInfo and
        // join point at indexes 0, 1 and 2, else the casts throw.
        Object[] args = this.state;
        DeleteEventDefinitionsCommand _self = (DeleteEventDefinitionsCommand) args[0];
        UriInfo uriInfo = (UriInfo) args[1];
        JoinPoint thisJoinPoint = (JoinPoint) args[2];
        return DeleteEventDefinitionsCommand.executeBody4(_self, uriInfo, thisJoinPoint);
    }
}
