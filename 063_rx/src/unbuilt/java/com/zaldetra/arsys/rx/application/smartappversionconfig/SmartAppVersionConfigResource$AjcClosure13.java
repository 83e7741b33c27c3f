/*
 * Has the same four-slot shape as the other getVersions closures, but run forwards the resource,
 * UriInfo, header string and JoinPoint to getVersions_aroundBody12.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure13 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure13(Object[] args) {
        super(args);
    }

    /**
     * The args parameter is unused. The header string comes from slot 2 and the JoinPoint from
     * slot 3, and a value of the wrong type in either slot fails its cast.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String aoAcceptJsonHeaderParam = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return SmartAppVersionConfigResource.getVersions_aroundBody12(resource, uriInfo, aoAcceptJsonHeaderParam, joinPoint);
    }
}
