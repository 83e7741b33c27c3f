/*
 * Wraps one getMenuNames call as an AspectJ around closure, so advice can later run the original
 * body with the saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure55 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure55(Object[] args) {
        super(args);
    }

    /**
     * The facade comes from args[0]. The int parameter travels boxed in state[2], and
     * Conversions.intValue unboxes it back into a primitive int.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenuNames_aroundBody54((MenuFacadeImpl) args[0], (CallContext) state[1], Conversions.intValue(state[2]), (ObjectPropertyMap) state[3], (List) state[4], (List) state[5], (JoinPoint) state[6]);
    }
}
