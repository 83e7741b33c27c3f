/*
 * Keeps the arguments of a get call in the AroundClosure state array. When run, it passes them to
 * SmartAppVersionConfigResource.get_aroundBody0 and returns that method's result unchanged.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure1 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and reads this.state instead. Slots 0 to 4 must hold the resource, UriInfo,
     * appName, accept header and JoinPoint in that order, or a cast throws ClassCastException.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appName = (String)state[2];
        String acceptHeaderParam = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        return SmartAppVersionConfigResource.get_aroundBody0(resource, uriInfo, appName, acceptHeaderParam, joinPoint);
    }
}
