/*
 * Wraps a second delete call with the same key and primary key value arguments. run passes them
 * from state to delete_aroundBody26 and returns null.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure27 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure27(Object[] args) {
        super(args);
    }

    /**
     * Takes all its values from this.state, not from args. Slot 4 must be the JoinPoint, since no
     * config object is carried for a delete.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String appConfigKey = (String)state[2];
        String appConfigPrimaryKeyValue = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        SmartAppVersionConfigResource.delete_aroundBody26(resource, uriInfo, appConfigKey, appConfigPrimaryKeyValue, joinPoint);
        // Always returns null because delete_aroundBody26 yields no result.
        return null;
    }
}
