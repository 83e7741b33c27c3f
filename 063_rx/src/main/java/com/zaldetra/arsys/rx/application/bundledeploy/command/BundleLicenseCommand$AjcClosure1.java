/*
 * Adapts the innermost step of BundleLicenseCommand.execute to the AspectJ AroundClosure type, so
 * the transaction layer can proceed into the license update body.
 */
package com.zaldetra.arsys.rx.application.bundledeploy.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleLicenseCommand$AjcClosure1 extends AroundClosure {

    public BundleLicenseCommand$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored. The captured state is unpacked in a fixed order: command,
        // URI info, join point.
        return BundleLicenseCommand.execute_aroundBody0((BundleLicenseCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
    }
}
