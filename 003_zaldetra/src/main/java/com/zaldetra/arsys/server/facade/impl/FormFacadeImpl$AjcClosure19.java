/*
 * Lets around advice on getFormAliases proceed into the original body, replaying the receiver and
 * the seven values captured in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure19 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure19(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver comes from state[0]. Slots 2 and 3 are unwrapped to ints, and the body's
        // object result is returned without boxing.
        return FormFacadeImpl.getFormAliases_aroundBody18((FormFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String) state[4], (Set) state[5], (String) state[6], (JoinPoint) state[7]);
    }
}
