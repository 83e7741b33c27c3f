/*
 * Outermost closure of QueueCreateDeploymentPackageCommand.execute. When the design call layer
 * proceeds, it enters execute_aroundBody4 and so the access control check.
 */
package com.zaldetra.arsys.rx.application.bundledeploy.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QueueCreateDeploymentPackageCommand$AjcClosure5 extends AroundClosure {

    public QueueCreateDeploymentPackageCommand$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Takes no input from args. Every value comes from the state array captured when execute
        // built this closure.
        return QueueCreateDeploymentPackageCommand.execute_aroundBody4((QueueCreateDeploymentPackageCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
