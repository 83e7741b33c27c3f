/*
 * Wraps a captured getPesronsWithLicenseFlag call so AspectJ around advice can invoke
 * getPesronsWithLicenseFlag_aroundBody22 with the same resource, UriInfo and String.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure23 extends AroundClosure { 
    public PersonResource$AjcClosure23(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The positional casts require the order resource, UriInfo, String, JoinPoint; a mismatch
        // throws ClassCastException.
        return PersonResource.getPesronsWithLicenseFlag_aroundBody22((PersonResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
