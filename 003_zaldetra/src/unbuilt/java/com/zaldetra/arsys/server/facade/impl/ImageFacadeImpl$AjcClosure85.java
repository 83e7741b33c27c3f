/*
 * Replays a captured getImagesFromDef call by forwarding seven stored values to
 * getImagesFromDef_aroundBody84 and returning what it produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure85 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure85(Object[] args) {
        super(args);
    }

    /**
     * Each slot is read by fixed index, so the state must be built as facade, CallContext, byte
     * array, List, int, boolean, JoinPoint. A shorter array fails with an index error at slot 6.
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
        return ImageFacadeImpl.getImagesFromDef_aroundBody84(facade, callContext, defBytes, list, number, flag, joinPoint);
    }
}
