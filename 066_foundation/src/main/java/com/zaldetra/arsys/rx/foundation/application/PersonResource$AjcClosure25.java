/*
 * Lets AspectJ around advice proceed into PersonResource.updateLicense_aroundBody24 using the
 * resource, UriInfo, ApplicationLicensedPersons and JoinPoint saved in the state array.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure25 extends AroundClosure { 
    public PersonResource$AjcClosure25(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The body returns nothing, so it is called only for its effect on the resource.
        PersonResource.updateLicense_aroundBody24((PersonResource) state[0], (UriInfo) state[1], (ApplicationLicensedPersons) state[2], (JoinPoint) state[3]);
        // The closure contract returns Object, so this void body yields null to the advice.
        return null;
    }
}
