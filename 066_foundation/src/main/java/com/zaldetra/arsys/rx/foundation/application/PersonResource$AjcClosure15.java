/*
 * Resumes a PersonResource get call for AspectJ around advice by passing the captured arguments to
 * get_aroundBody14 and returning its result.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure15 extends AroundClosure { 
    public PersonResource$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The positional casts expect resource, UriInfo, String and JoinPoint; any other array
        // layout fails with ClassCastException.
        return PersonResource.get_aroundBody14((PersonResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
