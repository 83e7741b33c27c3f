/*
 * Resumes a PersonResource get call without a String argument, handing the saved resource and
 * UriInfo to get_aroundBody4 for AspectJ around advice.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure5 extends AroundClosure { 
    public PersonResource$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // This overload reads three slots, so the JoinPoint is expected at index 2.
        return PersonResource.get_aroundBody4((PersonResource) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
