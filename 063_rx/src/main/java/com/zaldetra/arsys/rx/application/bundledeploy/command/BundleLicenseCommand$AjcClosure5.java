/*
 * Outermost closure of BundleLicenseCommand.execute. When the design call layer proceeds, it
 * enters execute_aroundBody4 and so the access control layer.
 */
package com.zaldetra.arsys.rx.application.bundledeploy.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleLicenseCommand$AjcClosure5 extends AroundClosure {

    public BundleLicenseCommand$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Each cast throws ClassCastException if the state array was filled in any other order
        // than command, URI info, join point.
        return BundleLicenseCommand.execute_aroundBody4((BundleLicenseCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
