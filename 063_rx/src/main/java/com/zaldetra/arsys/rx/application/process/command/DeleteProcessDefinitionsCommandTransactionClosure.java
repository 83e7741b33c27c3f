/*
 * Acts as an around closure for a single definition's transaction: run casts slot 1 to the name
 * String, calls deleteProcessDefinitionBody and returns null because that body is void.
 */
package com.zaldetra.arsys.rx.application.process.command;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteProcessDefinitionsCommandTransactionClosure extends AroundClosure {
    public DeleteProcessDefinitionsCommandTransactionClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        DeleteProcessDefinitionsCommand.deleteProcessDefinitionBody((DeleteProcessDefinitionsCommand)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
