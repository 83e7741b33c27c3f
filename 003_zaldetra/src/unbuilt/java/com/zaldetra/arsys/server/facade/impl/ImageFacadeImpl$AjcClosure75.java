/*
 * Replays a captured getImagesByLocators call through getImagesByLocators_aroundBody74, reading
 * all six arguments from the array the constructor stored.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure75 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    /**
     * Slot order matters: a List at index 2 instead of the boxed int, for example, makes
     * Conversions.intValue or a later cast fail before the body runs. The JoinPoint in the last
     * slot is passed on as the final argument.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImageFacadeImpl facade = (ImageFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        int number = Conversions.intValue(state[2]);
        List list = (List)state[3];
        ImageGetMultiCriteria imageGetMultiCriteria = (ImageGetMultiCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        return ImageFacadeImpl.getImagesByLocators_aroundBody74(facade, callContext, number, list, imageGetMultiCriteria, joinPoint);
    }
}
