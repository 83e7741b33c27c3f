/*
 * An AspectJ around closure for getFormLocators: run unpacks the facade, context, two int values,
 * name, property id set, property map and join point from the closure state and returns the static
 * getFormLocators_aroundBody12's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure13 extends AroundClosure {

    public FormFacadeImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        // Both ints are held boxed in state and unboxed by Conversions.intValue, with a null slot
        // giving 0.
        int changedSince = Conversions.intValue(state[2]);
        int formType = Conversions.intValue(state[3]);
        String name = (String)state[4];
        Set propertyIds = (Set)state[5];
        ObjectPropertyMap propertyMap = (ObjectPropertyMap)state[6];
        // The join point is the eighth slot, index 7, passed last to the body.
        JoinPoint joinPoint = (JoinPoint)state[7];
        return FormFacadeImpl.getFormLocators_aroundBody12(facade, context, changedSince, formType, name, propertyIds, propertyMap, joinPoint);
    }
}
