/*
 * Wraps a deleteImage call in an around closure that, when run, calls deleteImage_aroundBody30
 * with the kept values and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure31 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure31(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 3 holds the int argument boxed; Conversions.intValue turns it back into an int, and
        // every other slot is cast directly.
        ImageFacadeImpl.deleteImage_aroundBody30((ImageFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
