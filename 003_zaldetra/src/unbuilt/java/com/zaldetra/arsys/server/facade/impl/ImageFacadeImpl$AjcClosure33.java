/*
 * Wraps a deleteImage call in an around closure; run forwards the seven kept values to
 * deleteImage_aroundBody32 and returns null, since the body has no result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure33 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure33(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The receiver is cast from slot 0 and the boxed int in slot 3 is unboxed first.
        ImageFacadeImpl.deleteImage_aroundBody32((ImageFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
