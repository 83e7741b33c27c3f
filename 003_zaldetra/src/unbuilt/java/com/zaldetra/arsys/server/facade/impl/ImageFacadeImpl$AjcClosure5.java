/*
 * Wraps a getImage call in an around closure; run returns getImage_aroundBody4's result, passing
 * the receiver, context, string, criteria and join point from its state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure5 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure5(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Every value, the receiver included, comes from the kept state, so run's args are not
        // used.
        return ImageFacadeImpl.getImage_aroundBody4((ImageFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (ImageGetCriteria)state[3], (JoinPoint)state[4]);
    }
}
