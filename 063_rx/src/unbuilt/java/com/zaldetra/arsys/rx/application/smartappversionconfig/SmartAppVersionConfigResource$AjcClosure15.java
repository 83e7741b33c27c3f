/*
 * Stores a getVersions call's resource, UriInfo, accept-JSON header string and JoinPoint as
 * closure state. When run, it returns whatever getVersions_aroundBody14 produces from them.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure15 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure15(Object[] args) {
        super(args);
    }

    /**
     * Values come from this.state in fixed positions, resource first and JoinPoint last.
     * Reordering the slots breaks the casts below.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String aoAcceptJsonHeaderParam = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return SmartAppVersionConfigResource.getVersions_aroundBody14(resource, uriInfo, aoAcceptJsonHeaderParam, joinPoint);
    }
}
