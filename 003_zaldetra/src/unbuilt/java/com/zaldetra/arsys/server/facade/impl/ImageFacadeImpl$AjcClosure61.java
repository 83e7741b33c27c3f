/*
 * Replays a captured getImageLocators call through getImageLocators_aroundBody60, reading every
 * argument from the state array given to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure61 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    /**
     * The args parameter is ignored. All seven values come from state by fixed index: facade 0,
     * CallContext 1, int 2, List 3, String 4, ObjectPropertyMap 5 and JoinPoint 6, so any
     * reordering breaks the casts.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImageFacadeImpl facade = (ImageFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        // Slot 2 holds a boxed number, which is converted to the int parameter the body method
        // expects.
        int number = Conversions.intValue(state[2]);
        List list = (List)state[3];
        String value = (String)state[4];
        ObjectPropertyMap objectPropertyMap = (ObjectPropertyMap)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        return ImageFacadeImpl.getImageLocators_aroundBody60(facade, callContext, number, list, value, objectPropertyMap, joinPoint);
    }
}
