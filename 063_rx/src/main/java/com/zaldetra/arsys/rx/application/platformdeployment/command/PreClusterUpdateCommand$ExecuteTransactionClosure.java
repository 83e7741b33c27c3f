/*
 * Adapts an AspectJ around-closure so that proceeding from it calls
 * PreClusterUpdateCommand.executeTransactionBody, casting the command, URI info and join point
 * from state slots zero, one and two.
 */
package com.zaldetra.arsys.rx.application.platformdeployment.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreClusterUpdateCommand$ExecuteTransactionClosure extends AroundClosure {

    public PreClusterUpdateCommand$ExecuteTransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return PreClusterUpdateCommand.executeTransactionBody((PreClusterUpdateCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
