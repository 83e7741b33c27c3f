/*
 * Holds the command, UriInfo and join point as closure state. When the access-control aspect
 * proceeds, run passes them, in that order, to execute_aroundBody2, which enters the transaction
 * layer of the delete command.
 */
package com.zaldetra.arsys.rx.application.record.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteRecordDefinitionsCommand$AjcClosure3 extends AroundClosure {

    public DeleteRecordDefinitionsCommand$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return DeleteRecordDefinitionsCommand.execute_aroundBody2((DeleteRecordDefinitionsCommand) state[0],
                (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
