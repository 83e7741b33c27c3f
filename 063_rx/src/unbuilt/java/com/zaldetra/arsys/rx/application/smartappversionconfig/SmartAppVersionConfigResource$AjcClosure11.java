/*
 * Keeps a resource, UriInfo, header string and JoinPoint in the AroundClosure state array. When
 * run, it hands them to getVersions_aroundBody10 and returns its result.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure11 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure11(Object[] args) {
        super(args);
    }

    /**
     * Reads only four slots, so the state array needs at least four entries. A shorter array makes
     * this throw ArrayIndexOutOfBoundsException.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String aoAcceptJsonHeaderParam = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return SmartAppVersionConfigResource.getVersions_aroundBody10(resource, uriInfo, aoAcceptJsonHeaderParam, joinPoint);
    }
}
