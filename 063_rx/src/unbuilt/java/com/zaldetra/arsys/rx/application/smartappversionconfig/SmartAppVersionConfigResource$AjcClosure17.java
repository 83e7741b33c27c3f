/*
 * Keeps a put call's resource, UriInfo, app name, header string, input SmartAppVersionConfig and
 * JoinPoint in the AroundClosure state array. When run, it forwards them to put_aroundBody16.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import com.zaldetra.arsys.rx.services.smartappversionconfig.domain.SmartAppVersionConfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure17 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure17(Object[] args) {
        super(args);
    }

    /**
     * This put variant uses six slots. The input config sits in slot 4, which pushes the JoinPoint
     * to slot 5, unlike the four- and five-slot get closures.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appName = (String)state[2];
        String acceptHeaderParam = (String)state[3];
        SmartAppVersionConfig inputSavConfig = (SmartAppVersionConfig)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        SmartAppVersionConfigResource.put_aroundBody16(resource, uriInfo, appName, acceptHeaderParam, inputSavConfig, joinPoint);
        // put_aroundBody16 returns nothing, so run returns null to satisfy its Object result type.
        // Whoever proceeds through this closure always receives null.
        return null;
    }
}
