/*
 * Lets around advice on PersonResource.get proceed: the constructor stores the captured arguments,
 * and run passes them to the static body method.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonResource$AjcClosure1 extends AroundClosure {
    public PersonResource$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, uriInfo, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        // With no id slot, the join point sits in slot 2; a longer state array is accepted, but
        // its extra slots are ignored.
        return PersonResource.get_aroundBody0((PersonResource) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
