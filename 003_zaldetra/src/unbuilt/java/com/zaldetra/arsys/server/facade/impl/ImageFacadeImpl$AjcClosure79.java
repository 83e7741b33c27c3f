/*
 * Replays a captured getImagesFromDef call that takes a byte array, a List, an int and a boolean,
 * delegating to getImagesFromDef_aroundBody78.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure79 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The facade comes from args[0] passed to run, not from state[0]. The remaining six values
        // are read from state.
        ImageFacadeImpl facade = (ImageFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        byte[] defBytes = (byte[])state[2];
        List list = (List)state[3];
        // The int at slot 4 and the boolean at slot 5 are stored boxed, so Conversions unboxes
        // each before the call.
        int number = Conversions.intValue(state[4]);
        boolean flag = Conversions.booleanValue(state[5]);
        JoinPoint joinPoint = (JoinPoint)state[6];
        return ImageFacadeImpl.getImagesFromDef_aroundBody78(facade, callContext, defBytes, list, number, flag, joinPoint);
    }
}
