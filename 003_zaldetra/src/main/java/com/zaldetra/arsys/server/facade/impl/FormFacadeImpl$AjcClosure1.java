/*
 * An AspectJ around closure for getFormNames: run unpacks the call's arguments from the closure
 * state and passes them, in slot order, to the static getFormNames_aroundBody0, whose result it
 * returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure1 extends AroundClosure {

    public FormFacadeImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The facade is read from the args given to run, not from state[0], so whatever sits at
        // args[0] becomes the target.
        FormFacadeImpl facade = (FormFacadeImpl)args[0];
        CallContext context = (CallContext)state[1];
        // Conversions.intValue unboxes the stored number, and a null slot yields 0.
        int changedSince = Conversions.intValue(state[2]);
        int formType = Conversions.intValue(state[3]);
        String name = (String)state[4];
        Set propertyIds = (Set)state[5];
        ObjectPropertyMap propertyMap = (ObjectPropertyMap)state[6];
        JoinPoint joinPoint = (JoinPoint)state[7];
        return FormFacadeImpl.getFormNames_aroundBody0(facade, context, changedSince, formType, name, propertyIds, propertyMap, joinPoint);
    }
}
