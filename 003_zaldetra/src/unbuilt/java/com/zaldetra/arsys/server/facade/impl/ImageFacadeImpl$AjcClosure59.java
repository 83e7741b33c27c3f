/*
 * Replays a captured getImageLocators call by unpacking the seven slots of the state array and
 * handing them to ImageFacadeImpl.getImageLocators_aroundBody58. Whatever that method returns goes
 * back unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageFacadeImpl$AjcClosure59 extends AroundClosure {

    /**
     * The array is kept by AroundClosure as state. It must hold, in order, the facade,
     * CallContext, boxed int, List, String, ObjectPropertyMap and JoinPoint, or a cast in run
     * fails.
     */
    public ImageFacadeImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ImageFacadeImpl facade = (ImageFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        // An Object array cannot hold a primitive, so slot 2 carries a boxed int that
        // Conversions.intValue turns back into an int.
        int number = Conversions.intValue(state[2]);
        List list = (List)state[3];
        String value = (String)state[4];
        ObjectPropertyMap objectPropertyMap = (ObjectPropertyMap)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        return ImageFacadeImpl.getImageLocators_aroundBody58(facade, callContext, number, list, value, objectPropertyMap, joinPoint);
    }
}
