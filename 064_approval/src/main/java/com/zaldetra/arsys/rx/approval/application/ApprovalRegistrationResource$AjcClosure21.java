/*
 * Lets an around advice resume one captured put call: run ignores its own argument and unpacks the
 * four saved slots into put_aroundBody20.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure21 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State must be laid out as resource, URI info, registration details, join point, or these
        // casts fail.
        return ApprovalRegistrationResource.put_aroundBody20((ApprovalRegistrationResource) state[0], (UriInfo) state[1], (ApprovalRegistrationDetails) state[2], (JoinPoint) state[3]);
    }
}
