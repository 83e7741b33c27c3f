/*
 * AspectJ closure that carries four captured values and passes them on to
 * getSiteAreaById_aroundBody24 when advice proceeds.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationResource$AjcClosure25 extends AroundClosure {
    public LocationResource$AjcClosure25(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, uriInfo, id, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The args parameter is not read; id comes from slot 2, cast to String.
        return LocationResource.getSiteAreaById_aroundBody24((LocationResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
