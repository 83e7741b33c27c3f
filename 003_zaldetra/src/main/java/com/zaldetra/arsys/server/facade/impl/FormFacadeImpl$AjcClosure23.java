/*
 * Lets around advice proceed into FormFacadeImpl.getFormAliases_aroundBody22 and returns that
 * body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure23 extends AroundClosure {
    public FormFacadeImpl$AjcClosure23(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // There are eight state slots, receiver first and join point last. The numbers in slots 2
        // and 3 go through Conversions.intValue to become int arguments, and the args passed to
        // run are not used.
        return FormFacadeImpl.getFormAliases_aroundBody22((FormFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String) state[4], (Set) state[5], (String) state[6], (JoinPoint) state[7]);
    }
}
