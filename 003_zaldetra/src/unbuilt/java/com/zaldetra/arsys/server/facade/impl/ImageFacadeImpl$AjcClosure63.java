/*
 * Replays a captured getImages call by passing a facade, CallContext, int, List,
 * ImageGetMultiCriteria and JoinPoint to getImages_aroundBody62, then returns that result as is.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure63 extends AroundClosure {

    /**
     * The AroundClosure base stores this array as state. Slots 1 to 5 must follow the order that
     * run casts them in.
     */
    public ImageFacadeImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the other values, the facade comes from the args passed to run rather than from
        // state[0], so whoever calls run must place the target at args[0].
        ImageFacadeImpl facade = (ImageFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        int number = Conversions.intValue(state[2]);
        List list = (List)state[3];
        ImageGetMultiCriteria imageGetMultiCriteria = (ImageGetMultiCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        return ImageFacadeImpl.getImages_aroundBody62(facade, callContext, number, list, imageGetMultiCriteria, joinPoint);
    }
}
