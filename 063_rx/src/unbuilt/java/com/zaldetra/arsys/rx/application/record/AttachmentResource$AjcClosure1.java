/*
 * Holds the arguments of an AttachmentResource post call in an AspectJ AroundClosure, so that
 * advice can resume the call later through run.
 */
package com.zaldetra.arsys.rx.application.record;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class AttachmentResource$AjcClosure1 extends AroundClosure {
    public AttachmentResource$AjcClosure1(Object[] args) {
        super(args);
    }

    public
    Object
    run(Object[] args) {
        Object[] state = super.state;
        // The args parameter is ignored. The slots of super.state must hold, in order, the
        // resource, a UriInfo, two Strings, a FormDataMultiPart and a JoinPoint; otherwise a cast
        // throws.
        return AttachmentResource.post_aroundBody0((AttachmentResource) state[0], (UriInfo) state[1], (String) state[2], (String) state[3], (FormDataMultiPart) state[4], (JoinPoint) state[5]);
    }
}
