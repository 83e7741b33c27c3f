/*
 * Wraps a getListImage call in an around closure; when run, it forwards the kept receiver,
 * context, int, List, string, ObjectPropertyMap and join point to getListImage_aroundBody50 and
 * returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure51 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure51(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Conversions.intValue unboxes slot 2, where the int argument is stored as an Object.
        return ImageFacadeImpl.getListImage_aroundBody50((ImageFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (List)state[3], (String)state[4], (ObjectPropertyMap)state[5], (JoinPoint)state[6]);
    }
}
