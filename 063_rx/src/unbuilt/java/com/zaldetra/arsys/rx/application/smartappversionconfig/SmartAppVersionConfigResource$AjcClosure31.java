/*
 * Wraps a delete call addressed by app name and app version. run forwards the five state values to
 * delete_aroundBody30 and returns null.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure31 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure31(Object[] args) {
        super(args);
    }

    /**
     * Slot 2 holds appNameParam and slot 3 holds appVersionParam. Swapping them still passes both
     * String casts but sends the values to the wrong parameters.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appNameParam = (String)state[2];
        String appVersionParam = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        SmartAppVersionConfigResource.delete_aroundBody30(resource, uriInfo, appNameParam, appVersionParam, joinPoint);
        // Returns null because the wrapped delete has no return value.
        return null;
    }
}
