package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Middle link. It unpacks the captured command, uriInfo and joinPoint and continues to
 * executeWithTransaction.
 */
public class CreateDiscoveryProjectCommand$AjcClosure3 extends AroundClosure {
    public CreateDiscoveryProjectCommand$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return CreateDiscoveryProjectCommand.executeWithTransaction((CreateDiscoveryProjectCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
