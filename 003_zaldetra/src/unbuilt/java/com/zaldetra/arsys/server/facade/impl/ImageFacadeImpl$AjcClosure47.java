/*
 * Wraps a getListImage call in an around closure; run unpacks the kept context, int, List, string
 * and ObjectPropertyMap, calls getListImage_aroundBody46 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure47 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure47(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The receiver is cast from run's args[0], and the int argument stored boxed in slot 2 is
        // unboxed with Conversions.intValue.
        return ImageFacadeImpl.getListImage_aroundBody46((ImageFacadeImpl)args[0], (CallContext)state[1], Conversions.intValue(state[2]), (List)state[3], (String)state[4], (ObjectPropertyMap)state[5], (JoinPoint)state[6]);
    }
}
