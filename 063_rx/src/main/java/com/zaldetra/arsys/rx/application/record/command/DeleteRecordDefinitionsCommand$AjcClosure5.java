/*
 * Holds the command, UriInfo and join point as closure state. When the design-call aspect
 * proceeds, run passes that state to execute_aroundBody4, which enters the access-control layer of
 * the delete command.
 */
package com.zaldetra.arsys.rx.application.record.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteRecordDefinitionsCommand$AjcClosure5 extends AroundClosure {

    public DeleteRecordDefinitionsCommand$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return DeleteRecordDefinitionsCommand.execute_aroundBody4((DeleteRecordDefinitionsCommand) state[0],
                (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
