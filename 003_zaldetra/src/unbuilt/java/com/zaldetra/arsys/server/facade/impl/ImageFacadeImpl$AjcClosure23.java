/*
 * Wraps a createImage call in an around closure; run replays the kept receiver and arguments into
 * createImage_aroundBody22 and returns null, since that body yields nothing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure23 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure23(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The two String slots, 3 and 4, are passed in the order stored.
        ImageFacadeImpl.createImage_aroundBody22((ImageFacadeImpl)state[0], (CallContext)state[1], (ImageObject)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
        return null;
    }
}
