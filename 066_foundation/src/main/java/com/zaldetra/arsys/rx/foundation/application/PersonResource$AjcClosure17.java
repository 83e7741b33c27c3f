/*
 * Carries the arguments of a PersonResource getPesronsWithLicenseFlag call so AspectJ around
 * advice can run getPesronsWithLicenseFlag_aroundBody16 and get its result back.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure17 extends AroundClosure { 
    public PersonResource$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // Index 2 is read as the String argument and index 3 as the JoinPoint, so both casts
        // depend on that array order.
        return PersonResource.getPesronsWithLicenseFlag_aroundBody16((PersonResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
