/*
 * Wraps one getMenu call by metadata locator as an AspectJ around closure that replays the
 * original body on request.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure11 extends AroundClosure {

    /**
     * The array given here becomes super.state; its order must match the indices run reads, or a
     * cast throws ClassCastException.
     */
    public MenuFacadeImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    /**
     * Every value, including the facade at state[0], comes from the saved array, so the args
     * passed to run are ignored.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenu_aroundBody10((MenuFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (MenuGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
