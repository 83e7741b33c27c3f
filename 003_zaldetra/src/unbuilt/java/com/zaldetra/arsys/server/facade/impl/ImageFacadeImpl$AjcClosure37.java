/*
 * Wraps a setImage call in an around closure; run calls setImage_aroundBody36 with the kept image
 * object, ImageSetCriteria, two strings and join point, and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure37 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure37(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The receiver comes from run's args[0], so the object passed to run is the one updated;
        // the other six values come from state slots 1 to 6.
        ImageFacadeImpl.setImage_aroundBody36((ImageFacadeImpl)args[0], (CallContext)state[1], (ImageObject)state[2], (ImageSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
