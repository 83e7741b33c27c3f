/*
 * Keeps the arguments of an AttachmentResource get call in an AspectJ AroundClosure, and run
 * passes them back to get_aroundBody14.
 */
package com.zaldetra.arsys.rx.application.record;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AttachmentResource$AjcClosure15 extends AroundClosure {
    public AttachmentResource$AjcClosure15(Object[] args) {
        super(args);
    }

    public
    Object
    run(Object[] args) {
        Object[] state = super.state;
        // The six state slots are cast in a fixed order: the resource, a UriInfo, three Strings
        // and a JoinPoint. A mismatch throws ClassCastException.
        return AttachmentResource.get_aroundBody14((AttachmentResource) state[0], (UriInfo) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
    }
}
