/*
 * Lets AspectJ around advice proceed into PersonResource.post_aroundBody32, passing back the saved
 * resource, UriInfo and Person and returning whatever that body produces.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.domain.Person;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure33 extends AroundClosure { 
    public PersonResource$AjcClosure33(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // Index 2 must hold the Person being posted; a different type there throws
        // ClassCastException.
        return PersonResource.post_aroundBody32((PersonResource) state[0], (UriInfo) state[1], (Person) state[2], (JoinPoint) state[3]);
    }
}
