/*
 * Lets AspectJ around advice proceed into PersonResource.updateLicense_aroundBody30 by replaying
 * the saved resource, UriInfo, ApplicationLicensedPersons and JoinPoint.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure31 extends AroundClosure { 
    public PersonResource$AjcClosure31(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The static body takes the target as its first parameter, so slot 0 must be the
        // PersonResource instance.
        PersonResource.updateLicense_aroundBody30((PersonResource) state[0], (UriInfo) state[1], (ApplicationLicensedPersons) state[2], (JoinPoint) state[3]);
        // A void body gives no value, so null is what the advice receives.
        return null;
    }
}
