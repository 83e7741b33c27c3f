/*
 * AspectJ around closure for object creation. Run casts the handler, call context, import context,
 * item and join point from state positions zero to four, calls the static around body, and always
 * returns null.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure7 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl.createObjectInTenantTransaction_aroundBody6((ImportInPlaceHandlerImpl) state[0], (CallContext) state[1], (ImportContext) state[2], (ImportItemInfo) state[3], (JoinPoint) state[4]);
        return null;
    }

}
