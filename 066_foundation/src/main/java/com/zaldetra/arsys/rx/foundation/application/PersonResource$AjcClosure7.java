/*
 * Lets AspectJ around advice proceed into PersonResource.get_aroundBody6 with the resource,
 * UriInfo and JoinPoint kept in the state array.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure7 extends AroundClosure { 
    public PersonResource$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // Three slots are read, so index 2 holds the JoinPoint; a longer layout would misplace the
        // casts.
        return PersonResource.get_aroundBody6((PersonResource) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
