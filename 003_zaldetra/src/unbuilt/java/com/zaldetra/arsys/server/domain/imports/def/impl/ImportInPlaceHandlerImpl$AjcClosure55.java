/*
 * AspectJ around closure whose run reads the handler, call context, item and join point from state
 * positions zero to three. It returns the result of the static getExistingEBOObject around body.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure55 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure55(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ImportInPlaceHandlerImpl.getExistingEBOObject_aroundBody54((ImportInPlaceHandlerImpl) state[0], (CallContext) state[1], (ImportItemInfo) state[2], (JoinPoint) state[3]);
    }
}
