/*
 * Keeps a delete call's resource, UriInfo, config key, primary key value and JoinPoint in the
 * AroundClosure state array. When run, it invokes delete_aroundBody24 and returns null.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure25 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure25(Object[] args) {
        super(args);
    }

    /**
     * The five slots must keep this order; a type mismatch in any slot surfaces as
     * ClassCastException before the delete body runs.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appConfigKey = (String)state[2];
        String appConfigPrimaryKeyValue = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        SmartAppVersionConfigResource.delete_aroundBody24(resource, uriInfo, appConfigKey, appConfigPrimaryKeyValue, joinPoint);
        // The delete body returns nothing, so null stands in as the Object result.
        return null;
    }
}
