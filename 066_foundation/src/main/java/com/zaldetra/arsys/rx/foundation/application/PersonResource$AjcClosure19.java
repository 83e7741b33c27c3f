/*
 * Lets AspectJ around advice proceed into PersonResource.getPesronsWithLicenseFlag_aroundBody18 by
 * handing back the resource, UriInfo, String and JoinPoint held in state.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure19 extends AroundClosure { 
    public PersonResource$AjcClosure19(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The result of the body is returned unchanged to the advice, which may pass it on or
        // replace it.
        return PersonResource.getPesronsWithLicenseFlag_aroundBody18((PersonResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
