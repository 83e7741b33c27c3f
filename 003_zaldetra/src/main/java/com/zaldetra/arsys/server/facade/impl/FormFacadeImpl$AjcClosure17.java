/*
 * Lets around advice on getFormAliases proceed into the original body, replaying the context, two
 * ints, a string, a set, another string and the join point held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure17 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure17(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is read from args[0], so a target passed to proceed applies. Slots 2 and 3
        // are unwrapped to ints, and the object result is returned unboxed.
        return FormFacadeImpl.getFormAliases_aroundBody16((FormFacadeImpl) args[0], (CallContext) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String) state[4], (Set) state[5], (String) state[6], (JoinPoint) state[7]);
    }
}
