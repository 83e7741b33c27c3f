/*
 * Acts as an around closure for the body: proceeding on it calls
 * DeleteProcessDefinitionsCommand.executeBody, which loops over the names, using the captured
 * command, UriInfo and JoinPoint.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteProcessDefinitionsCommandBodyClosure extends AroundClosure {
    public DeleteProcessDefinitionsCommandBodyClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return DeleteProcessDefinitionsCommand.executeBody((DeleteProcessDefinitionsCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
