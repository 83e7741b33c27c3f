/*
 * Replays a captured getImagesFromDef call through getImagesFromDef_aroundBody82, with every
 * argument taken from the array the constructor stored.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure83 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure83(Object[] args) {
        super(args);
    }

    /**
     * The byte array and List are cast as they are. Slots 4 and 5 hold wrapper objects that
     * Conversions turns into the int and boolean the body method declares, in the order it expects
     * them.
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
        return ImageFacadeImpl.getImagesFromDef_aroundBody82(facade, callContext, defBytes, list, number, flag, joinPoint);
    }
}
