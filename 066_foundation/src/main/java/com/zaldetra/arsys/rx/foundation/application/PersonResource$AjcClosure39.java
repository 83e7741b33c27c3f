/*
 * Lets AspectJ around advice proceed into PersonResource.post_aroundBody38 by replaying the saved
 * resource, UriInfo, Person and JoinPoint.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.domain.Person;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure39 extends AroundClosure { 
    public PersonResource$AjcClosure39(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // A state array in any other order than resource, UriInfo, Person, JoinPoint makes a cast
        // throw ClassCastException.
        return PersonResource.post_aroundBody38((PersonResource) state[0], (UriInfo) state[1], (Person) state[2], (JoinPoint) state[3]);
    }
}
