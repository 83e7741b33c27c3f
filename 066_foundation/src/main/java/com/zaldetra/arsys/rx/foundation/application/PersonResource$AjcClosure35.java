/*
 * Resumes a PersonResource post call for AspectJ around advice by forwarding the captured
 * resource, UriInfo and Person to post_aroundBody34.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.domain.Person;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure35 extends AroundClosure { 
    public PersonResource$AjcClosure35(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The body's result goes straight back to the advice, and the casts rely on the order
        // resource, UriInfo, Person, JoinPoint.
        return PersonResource.post_aroundBody34((PersonResource) state[0], (UriInfo) state[1], (Person) state[2], (JoinPoint) state[3]);
    }
}
