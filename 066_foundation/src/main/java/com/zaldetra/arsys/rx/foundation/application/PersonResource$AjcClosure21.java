/*
 * Resumes a PersonResource getPesronsWithLicenseFlag call for AspectJ around advice, forwarding
 * the saved arguments to getPesronsWithLicenseFlag_aroundBody20 and returning its value.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure21 extends AroundClosure { 
    public PersonResource$AjcClosure21(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // Slot 0 must be the PersonResource instance, because the body is static and takes the
        // target as its first parameter.
        return PersonResource.getPesronsWithLicenseFlag_aroundBody20((PersonResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
