/*
 * Adapts the innermost step of QueueCreateDeploymentPackageCommand.execute to AroundClosure, so
 * the transaction layer can proceed into the body that queues the package.
 */
package com.zaldetra.arsys.rx.application.bundledeploy.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QueueCreateDeploymentPackageCommand$AjcClosure1 extends AroundClosure {

    public QueueCreateDeploymentPackageCommand$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored. The state is read back in its fixed order of command, URI
        // info and join point, and each cast depends on that order.
        return QueueCreateDeploymentPackageCommand.execute_aroundBody0((QueueCreateDeploymentPackageCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
