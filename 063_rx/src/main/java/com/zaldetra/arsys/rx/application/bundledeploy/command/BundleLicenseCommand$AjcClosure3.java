/*
 * Lets the access control layer proceed into the next step of BundleLicenseCommand.execute, which
 * is the transaction wrapper in execute_aroundBody2.
 */
package com.zaldetra.arsys.rx.application.bundledeploy.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleLicenseCommand$AjcClosure3 extends AroundClosure {

    public BundleLicenseCommand$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array must hold the command, URI info and join point at indexes 0, 1 and 2.
        // The passed args are not read.
        return BundleLicenseCommand.execute_aroundBody2((BundleLicenseCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
