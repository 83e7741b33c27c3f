/*
 * Wraps a deleteImage call in an around closure; run unpacks the kept context, string, int and two
 * strings and calls deleteImage_aroundBody26.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure27 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure27(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Conversions.intValue unboxes slot 3, where the int argument is stored as an Object; the
        // receiver comes from run's args[0].
        ImageFacadeImpl.deleteImage_aroundBody26((ImageFacadeImpl)args[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (String)state[4], (String)state[5], (JoinPoint)state[6]);
        // Returns null because the body has no result.
        return null;
    }
}
