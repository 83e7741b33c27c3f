/*
 * Stores a get call's resource, UriInfo, siteParam, aReLoadParam and JoinPoint as closure state.
 * When run, it returns the result of get_aroundBody6 from those values.
 */
package com.zaldetra.arsys.rx.application.smartappversionconfig;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartAppVersionConfigResource$AjcClosure7 extends AroundClosure {

    public SmartAppVersionConfigResource$AjcClosure7(Object[] args) {
        super(args);
    }

    /**
     * Reads five slots from this.state and ignores args. The state array needs at least five
     * entries, or indexing throws ArrayIndexOutOfBoundsException.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        SmartAppVersionConfigResource resource = (SmartAppVersionConfigResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String siteParam = (String)state[2];
        String aReLoadParam = (String)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        return SmartAppVersionConfigResource.get_aroundBody6(resource, uriInfo, siteParam, aReLoadParam, joinPoint);
    }
}
