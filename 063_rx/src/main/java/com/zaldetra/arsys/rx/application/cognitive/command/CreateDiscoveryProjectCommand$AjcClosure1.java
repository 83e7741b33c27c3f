package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Innermost link. run ignores its argument and calls createProject with the state captured at
 * construction.
 */
public class CreateDiscoveryProjectCommand$AjcClosure1 extends AroundClosure {
    public CreateDiscoveryProjectCommand$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return CreateDiscoveryProjectCommand.createProject((CreateDiscoveryProjectCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
