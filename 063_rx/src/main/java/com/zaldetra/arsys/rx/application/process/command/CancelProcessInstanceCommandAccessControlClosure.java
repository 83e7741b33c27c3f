/*
 * Acts as an around closure for the access-control stage: run ignores its argument and calls
 * CancelProcessInstanceCommand.executeWithAccessControl with the command, UriInfo and JoinPoint
 * held in the captured state.
 */
package com.zaldetra.arsys.rx.application.process.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelProcessInstanceCommandAccessControlClosure extends AroundClosure {
    public CancelProcessInstanceCommandAccessControlClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] _state) {
        Object[] state = this.state;
        return CancelProcessInstanceCommand.executeWithAccessControl((CancelProcessInstanceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
