/*
 * Resumes creation of a definition object across multiple database transactions for an import
 * item, taking the handler from run's arguments and the contexts, item and join point from
 * captured state.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure27 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Fails with an exception if args is null or empty, because the handler is taken from its
        // first element.
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)args[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.createDefObjectInMultipleDbTransaction_aroundBody26( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
