/*
 * Wraps a deleteImage call in an around closure whose run calls deleteImage_aroundBody34 with its
 * stored receiver, context, string, int, two strings and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure35 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure35(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The int in slot 3 is unboxed with Conversions.intValue; run's args are not read.
        ImageFacadeImpl.deleteImage_aroundBody34((ImageFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
