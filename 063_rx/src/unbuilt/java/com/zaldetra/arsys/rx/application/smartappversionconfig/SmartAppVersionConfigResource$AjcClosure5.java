/*
 * Keeps a get call's resource, UriInfo, app name, app version and JoinPoint in the AroundClosure
 * state array. When run, it returns what get_aroundBody4 computes from them.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure5 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure5(Object[] args) {
        super(args);
    }

    /**
     * Both strings are plain String casts, so swapping slots 2 and 3 raises no error but passes
     * the name as the version.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appNameParam = (String)state[2];
        String appVersion = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        return SmartAppVersionConfigResource.get_aroundBody4(resource, uriInfo, appNameParam, appVersion, joinPoint);
    }
}
