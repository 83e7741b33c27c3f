/*
 * Replays a captured getImages call by forwarding six stored values to getImages_aroundBody66 and
 * returning whatever that body produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure67 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    /**
     * The slots are read by fixed position: 0 facade, 1 CallContext, 2 boxed int, 3 List, 4
     * ImageGetMultiCriteria, 5 JoinPoint. A state array built in any other order throws
     * ClassCastException here.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImageFacadeImpl facade = (ImageFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        int number = Conversions.intValue(state[2]);
        List list = (List)state[3];
        ImageGetMultiCriteria imageGetMultiCriteria = (ImageGetMultiCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        return ImageFacadeImpl.getImages_aroundBody66(facade, callContext, number, list, imageGetMultiCriteria, joinPoint);
    }
}
