/*
 * Replays a captured getImagesFromDef call by unpacking seven state slots and handing them to
 * getImagesFromDef_aroundBody80, returning that result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure81 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure81(Object[] args) {
        super(args);
    }

    /**
     * State layout: 0 facade, 1 CallContext, 2 byte array, 3 List, 4 boxed int, 5 boxed Boolean, 6
     * JoinPoint. The args passed to run are not read.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImageFacadeImpl facade = (ImageFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        byte[] defBytes = (byte[])state[2];
        List list = (List)state[3];
        int number = Conversions.intValue(state[4]);
        boolean flag = Conversions.booleanValue(state[5]);
        JoinPoint joinPoint = (JoinPoint)state[6];
        return ImageFacadeImpl.getImagesFromDef_aroundBody80(facade, callContext, defBytes, list, number, flag, joinPoint);
    }
}
