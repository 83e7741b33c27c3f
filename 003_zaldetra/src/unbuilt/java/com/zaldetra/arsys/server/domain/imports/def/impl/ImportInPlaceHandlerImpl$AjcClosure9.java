/*
 * AspectJ around closure whose run takes the handler from the first entry of the args passed in.
 * It takes the call context, import context, item and join point from stored state positions one
 * to four, and always returns null.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure9 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl.createObjectInDefaultTransaction_aroundBody8((ImportInPlaceHandlerImpl) args[0], (CallContext) state[1], (ImportContext) state[2], (ImportItemInfo) state[3], (JoinPoint) state[4]);
        return null;
    }

}
