/*
 * Wraps a getImageLocators call in an around closure whose run calls getImageLocators_aroundBody56
 * with the receiver and arguments held in its state and returns the result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure57 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure57(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // All values come from state slots 0 to 6; the boxed int in slot 2 is converted back with
        // Conversions.intValue before the call.
        return ImageFacadeImpl.getImageLocators_aroundBody56((ImageFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (List)state[3], (String)state[4], (ObjectPropertyMap)state[5], (JoinPoint)state[6]);
    }
}
