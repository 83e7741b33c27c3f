/*
 * Lets around advice on getFormLocators proceed into the original body, replaying the eight values
 * captured in state: receiver, context, two ints, a string, a set, a property map and the join
 * point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure15 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure15(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 2 and 3 hold boxed ints that Conversions.intValue unwraps. The body already
        // returns an object, so its result goes back to the advice without boxing.
        return FormFacadeImpl.getFormLocators_aroundBody14((FormFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String) state[4], (Set) state[5], (ObjectPropertyMap) state[6], (JoinPoint) state[7]);
    }
}
