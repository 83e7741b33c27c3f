/*
 * Wraps one getMenuNames call as an AspectJ around closure that replays the original body from the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure59 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    /**
     * Rebuilds the call from state[0..6] only. The boxed int at state[2] is turned back into a
     * primitive, and the two List entries are passed unchecked as raw types.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenuNames_aroundBody58((MenuFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), (ObjectPropertyMap) state[3], (List) state[4], (List) state[5], (JoinPoint) state[6]);
    }
}
