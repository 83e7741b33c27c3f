/*
 * Keeps the arguments of one getMenu call by metadata locator as an AspectJ around closure, so the
 * original body can run later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure13 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    /**
     * Reads all five values from state in fixed order: the facade, the context, the locator, the
     * criteria, then the join point. The args array is unused.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenu_aroundBody12((MenuFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (MenuGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
