/*
 * Holds a getVersions call's resource, UriInfo, header string and JoinPoint in the AroundClosure
 * state array. When run, it returns the result of getVersions_aroundBody8.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure9 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure9(Object[] args) {
        super(args);
    }

    /**
     * Only four slots are used, with the JoinPoint in slot 3, and each is cast to its expected
     * type before the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String aoAcceptJsonHeaderParam = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return SmartAppVersionConfigResource.getVersions_aroundBody8(resource, uriInfo, aoAcceptJsonHeaderParam, joinPoint);
    }
}
