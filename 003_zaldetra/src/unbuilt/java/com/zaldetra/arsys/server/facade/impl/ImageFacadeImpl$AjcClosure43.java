/*
 * Wraps a setImage call in an around closure whose run forwards the kept receiver and arguments to
 * setImage_aroundBody42 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure43 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure43(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Each cast relies on slot order: receiver, context, image object, criteria, two strings,
        // join point; a mismatch throws ClassCastException.
        ImageFacadeImpl.setImage_aroundBody42((ImageFacadeImpl)state[0], (CallContext)state[1], (ImageObject)state[2], (ImageSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
