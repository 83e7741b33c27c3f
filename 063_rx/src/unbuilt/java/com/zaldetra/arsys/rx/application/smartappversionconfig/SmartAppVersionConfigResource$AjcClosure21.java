/*
 * Holds a put call's resource, UriInfo, app name, app version, input config and JoinPoint as
 * closure state. Running it invokes put_aroundBody20 with those six values.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import com.zaldetra.arsys.rx.services.smartappversionconfig.domain.SmartAppVersionConfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure21 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure21(Object[] args) {
        super(args);
    }

    /**
     * The state array must have six entries in this order, since slot 5 is read for the JoinPoint.
     * Fewer entries throw ArrayIndexOutOfBoundsException.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appNameParam = (String)state[2];
        String appVersion = (String)state[3];
        SmartAppVersionConfig inputSavConfig = (SmartAppVersionConfig)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        SmartAppVersionConfigResource.put_aroundBody20(resource, uriInfo, appNameParam, appVersion, inputSavConfig, joinPoint);
        // put_aroundBody20 has no result, so run returns null to callers of the closure.
        return null;
    }
}
