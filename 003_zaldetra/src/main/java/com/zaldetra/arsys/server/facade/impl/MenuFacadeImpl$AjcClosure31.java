/*
 * Wraps one deleteMenu call as an AspectJ around closure that replays the original body from the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure31 extends AroundClosure {

    /**
     * The array stored here is read back by position in run. A reordered array would make a cast
     * throw ClassCastException.
     */
    public MenuFacadeImpl$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.deleteMenu_aroundBody30((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
