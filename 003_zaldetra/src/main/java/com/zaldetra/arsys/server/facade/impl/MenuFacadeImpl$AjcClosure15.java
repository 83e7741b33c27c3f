/*
 * Wraps one getMenu call by metadata locator as an AspectJ around closure that replays the
 * original body from the saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure15 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    /**
     * Returns whatever getMenu_aroundBody14 returns, unchanged. Any values passed in through args
     * are ignored in favour of state[0..4].
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenu_aroundBody14((MenuFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (MenuGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
