/*
 * Lets around advice proceed into FormFacadeImpl.getFormAliases_aroundBody20 and returns that
 * body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure21 extends AroundClosure {
    public FormFacadeImpl$AjcClosure21(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 2 and 3 hold boxed numbers. Conversions.intValue unboxes them to the int
        // parameters the body expects, while the other slots are cast directly. There are eight
        // slots, ending with the join point.
        return FormFacadeImpl.getFormAliases_aroundBody20((FormFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String) state[4], (Set) state[5], (String) state[6], (JoinPoint) state[7]);
    }
}
