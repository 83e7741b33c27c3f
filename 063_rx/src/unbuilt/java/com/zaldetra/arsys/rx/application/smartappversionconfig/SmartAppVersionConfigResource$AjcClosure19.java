/*
 * Wraps a put call keyed by an app config key and primary key value. Its state holds six values,
 * which run passes to put_aroundBody18 before returning null.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import com.zaldetra.arsys.rx.services.smartappversionconfig.domain.SmartAppVersionConfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure19 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure19(Object[] args) {
        super(args);
    }

    /**
     * Expects slot 2 to be the config key, slot 3 the primary key value and slot 4 the
     * SmartAppVersionConfig. The casts accept null but reject a value of any other type.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appConfigKey = (String)state[2];
        String appConfigPrimaryKeyValue = (String)state[3];
        SmartAppVersionConfig inputSavConfig = (SmartAppVersionConfig)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        SmartAppVersionConfigResource.put_aroundBody18(resource, uriInfo, appConfigKey, appConfigPrimaryKeyValue, inputSavConfig, joinPoint);
        // There is no body result to pass back, so run yields null for every call.
        return null;
    }
}
