/*
 * Wraps a put call taking siteParam and aReLoadParam plus an input SmartAppVersionConfig. Running
 * it unpacks six state slots into put_aroundBody22 and returns null.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import com.zaldetra.arsys.rx.services.smartappversionconfig.domain.SmartAppVersionConfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure23 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure23(Object[] args) {
        super(args);
    }

    /**
     * Reads the inputs from this.state and leaves args untouched. siteParam and aReLoadParam
     * occupy slots 2 and 3, ahead of the config in slot 4.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String siteParam = (String)state[2];
        String aReLoadParam = (String)state[3];
        SmartAppVersionConfig inputSavConfig = (SmartAppVersionConfig)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        SmartAppVersionConfigResource.put_aroundBody22(resource, uriInfo, siteParam, aReLoadParam, inputSavConfig, joinPoint);
        // Returns null because the wrapped put has no value to hand back.
        return null;
    }
}
