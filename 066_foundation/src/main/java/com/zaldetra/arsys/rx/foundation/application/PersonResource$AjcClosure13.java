/*
 * Lets AspectJ around advice proceed into PersonResource.get_aroundBody12 by replaying the
 * arguments captured in the state array and returning that body's result.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure13 extends AroundClosure { 
    public PersonResource$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The slots must hold the resource, UriInfo, String and JoinPoint in that order, or a cast
        // throws ClassCastException.
        return PersonResource.get_aroundBody12((PersonResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
