/*
 * Wraps a getImage call in an around closure whose run returns getImage_aroundBody2's result,
 * using the receiver, context, string, criteria and join point kept in its state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure3 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure3(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The receiver is read from state slot 0, not from run's args.
        return ImageFacadeImpl.getImage_aroundBody2((ImageFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (ImageGetCriteria)state[3], (JoinPoint)state[4]);
    }
}
