/*
 * Stores a get call's resource, UriInfo, app version and accept header with its JoinPoint. When
 * run, it returns the result of get_aroundBody2 computed from them.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure3 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure3(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and reads this.state. Here slot 2 carries appVersion rather than appName, so it
     * must be filled accordingly for the body to see the right string.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appVersion = (String)state[2];
        String acceptHeaderParam = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        return SmartAppVersionConfigResource.get_aroundBody2(resource, uriInfo, appVersion, acceptHeaderParam, joinPoint);
    }
}
