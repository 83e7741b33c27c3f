/*
 * Adapts an AspectJ around-closure so that proceeding from it runs
 * PostClusterUpdateCommand.executeBody, the innermost step that calls the deployment service, with
 * the command, URI info and join point.
 */
package com.zaldetra.arsys.rx.application.platformdeployment.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PostClusterUpdateCommand$ExecuteBodyClosure extends AroundClosure {

    public PostClusterUpdateCommand$ExecuteBodyClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return PostClusterUpdateCommand.executeBody((PostClusterUpdateCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
