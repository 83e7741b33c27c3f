/*
 * Carries a captured post call so AspectJ around advice can run post_aroundBody36 with the
 * original resource, UriInfo and Person.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.domain.Person;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure37 extends AroundClosure { 
    public PersonResource$AjcClosure37(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // Slot 0 supplies the target instance because the body is static; the Person sits at index
        // 2.
        return PersonResource.post_aroundBody36((PersonResource) state[0], (UriInfo) state[1], (Person) state[2], (JoinPoint) state[3]);
    }
}
