/*
 * Resumes a PersonResource get call that takes no String argument, forwarding the saved resource
 * and UriInfo to get_aroundBody2 for AspectJ around advice.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure3 extends AroundClosure { 
    public PersonResource$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // Only three slots are read here, so the JoinPoint sits at index 2 rather than 3.
        return PersonResource.get_aroundBody2((PersonResource) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
