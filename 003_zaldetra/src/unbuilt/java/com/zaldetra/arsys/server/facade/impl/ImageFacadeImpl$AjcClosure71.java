/*
 * Replays a captured getImagesByLocators call by passing a facade, CallContext, int, List,
 * ImageGetMultiCriteria and JoinPoint to getImagesByLocators_aroundBody70.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure71 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The facade is taken from run's own args[0], not from state[0], while slots 1 to 5 come
        // from state. A caller of run must therefore supply the target object first.
        ImageFacadeImpl facade = (ImageFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        // The int is stored boxed and unboxed here before delegation.
        int number = Conversions.intValue(state[2]);
        List list = (List)state[3];
        ImageGetMultiCriteria imageGetMultiCriteria = (ImageGetMultiCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        return ImageFacadeImpl.getImagesByLocators_aroundBody70(facade, callContext, number, list, imageGetMultiCriteria, joinPoint);
    }
}
