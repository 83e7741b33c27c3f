/*
 * Holds the command, its UriInfo and the join point as closure state. When the transaction aspect
 * proceeds, run ignores its own argument array and passes that state to execute_aroundBody0, which
 * deletes the definitions.
 */
package com.zaldetra.arsys.rx.application.record.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteRecordDefinitionsCommand$AjcClosure1 extends AroundClosure {

    public DeleteRecordDefinitionsCommand$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * The casts expect slot 0 to be the command, slot 1 the UriInfo and slot 2 the join point,
     * which is the order the command fills them in.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return DeleteRecordDefinitionsCommand.execute_aroundBody0((DeleteRecordDefinitionsCommand) state[0],
                (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
