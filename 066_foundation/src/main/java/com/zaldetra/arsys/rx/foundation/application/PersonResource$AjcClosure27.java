/*
 * Resumes a PersonResource updateLicense call for AspectJ around advice, passing the saved
 * resource, UriInfo and ApplicationLicensedPersons to updateLicense_aroundBody26.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure27 extends AroundClosure { 
    public PersonResource$AjcClosure27(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // Index 2 must hold the ApplicationLicensedPersons payload, or the cast throws
        // ClassCastException.
        PersonResource.updateLicense_aroundBody26((PersonResource) state[0], (UriInfo) state[1], (ApplicationLicensedPersons) state[2], (JoinPoint) state[3]);
        // The body is void, so the advice always receives null from this closure.
        return null;
    }
}
