/*
 * Wraps a createImage call in an around closure whose run calls createImage_aroundBody24 with the
 * six values kept in its state and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure25 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure25(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 0 supplies the receiver, so the target is the one captured at construction.
        ImageFacadeImpl.createImage_aroundBody24((ImageFacadeImpl)state[0], (CallContext)state[1], (ImageObject)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
        return null;
    }
}
