/*
 * Holds a delete call's resource, UriInfo, siteParam, aReLoadParam and JoinPoint as closure state.
 * Running it calls delete_aroundBody28 and returns null.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure29 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure29(Object[] args) {
        super(args);
    }

    /**
     * Five slots are read in fixed order. A state array filled in another order fails at the first
     * mismatched cast.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String siteParam = (String)state[2];
        String aReLoadParam = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        SmartAppVersionConfigResource.delete_aroundBody28(resource, uriInfo, siteParam, aReLoadParam, joinPoint);
        // Nothing comes back from delete_aroundBody28, so run returns null.
        return null;
    }
}
