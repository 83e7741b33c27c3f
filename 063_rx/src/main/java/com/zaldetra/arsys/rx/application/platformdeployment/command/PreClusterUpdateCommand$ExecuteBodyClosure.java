/*
 * Adapts an AspectJ around-closure so that proceeding from it runs
 * PreClusterUpdateCommand.executeBody, the step that calls the deployment service, with the
 * state's command, URI info and join point.
 */
package com.zaldetra.arsys.rx.application.platformdeployment.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreClusterUpdateCommand$ExecuteBodyClosure extends AroundClosure {

    public PreClusterUpdateCommand$ExecuteBodyClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return PreClusterUpdateCommand.executeBody((PreClusterUpdateCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
