/*
 * Wraps a deleteImage call in an around closure; run calls deleteImage_aroundBody28 with the
 * receiver and arguments from its state and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure29 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure29(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The int argument is stored boxed in slot 3 and is unboxed with Conversions.intValue
        // before the call.
        ImageFacadeImpl.deleteImage_aroundBody28((ImageFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
