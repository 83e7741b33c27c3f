/*
 * Lets AspectJ around advice proceed into getRegionBySearchText_aroundBody2 using the three values
 * captured in state.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationResource$AjcClosure3 extends AroundClosure {
    public LocationResource$AjcClosure3(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, uriInfo, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Reads its input from state, not from args, so what run receives does not change the
        // call.
        return LocationResource.getRegionBySearchText_aroundBody2((LocationResource) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
