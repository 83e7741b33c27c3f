/*
 * Holds the rename command, UriInfo and join point as closure state. When the transaction aspect
 * proceeds, run ignores its argument array and calls execute_aroundBody0, which performs the
 * rename.
 */
package com.zaldetra.arsys.rx.application.record.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameRecordDefinitionCommand$AjcClosure1 extends AroundClosure {

    public RenameRecordDefinitionCommand$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return RenameRecordDefinitionCommand.execute_aroundBody0((RenameRecordDefinitionCommand) state[0],
                (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
