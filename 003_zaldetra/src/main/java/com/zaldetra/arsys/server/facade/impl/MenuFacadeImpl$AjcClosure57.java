/*
 * Keeps the arguments of one getMenuNames call as an AspectJ around closure, so the original body
 * can run later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure57 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    /**
     * Reads every value from state with the facade at index 0, so args is unused. state[2] holds
     * the int parameter boxed and is unboxed here.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenuNames_aroundBody56((MenuFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), (ObjectPropertyMap) state[3], (List) state[4], (List) state[5], (JoinPoint) state[6]);
    }
}
