/*
 * Resumes a PersonResource get call that carries a String, forwarding the saved arguments to
 * get_aroundBody8 and returning its result to AspectJ around advice.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure9 extends AroundClosure { 
    public PersonResource$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] ajc$this_$aroundClosure) {
        Object[] state = this.state;
        // The String is read from index 2 and the JoinPoint from index 3, matching the body's
        // parameter order.
        return PersonResource.get_aroundBody8((PersonResource) state[0], (UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
