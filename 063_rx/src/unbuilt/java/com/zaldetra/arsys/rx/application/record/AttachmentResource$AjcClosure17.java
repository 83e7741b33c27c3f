/*
 * Holds the arguments of an AttachmentResource delete call in an AspectJ AroundClosure, so that
 * advice can resume the call through run.
 */
package com.zaldetra.arsys.rx.application.record;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AttachmentResource$AjcClosure17 extends AroundClosure {
    public AttachmentResource$AjcClosure17(Object[] args) {
        super(args);
    }

    public
    Object
    run(Object[] args) {
        Object[] state = super.state;
        AttachmentResource.delete_aroundBody16((AttachmentResource) state[0], (UriInfo) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        // delete_aroundBody16 gives no value, so run returns null to satisfy the Object result of
        // AroundClosure.
        return null;
    }
}
