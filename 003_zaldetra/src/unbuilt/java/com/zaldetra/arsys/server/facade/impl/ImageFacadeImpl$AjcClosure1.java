/*
 * Wraps one getImage call in an around closure: the constructor keeps the call's values, and run
 * passes them to the static getImage_aroundBody0 and returns whatever it yields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure1 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The receiver is taken from run's own args[0], while the context, string, criteria and
        // join point come from the kept state in slots 1 to 4.
        return ImageFacadeImpl.getImage_aroundBody0((ImageFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (ImageGetCriteria)state[3], (JoinPoint)state[4]);
    }
}
