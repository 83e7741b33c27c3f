/*
 * Continues creation of a definition object across multiple database transactions once around
 * advice proceeds, passing the handler, contexts, item and join point stored in state to the
 * static body method.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure29 extends AroundClosure {

    /**
     * State must be a five-element array in the order handler, call context, import context, item,
     * join point; any other order fails at the casts in run.
     */
    public ImportInPlaceHandlerImpl$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)state[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.createDefObjectInMultipleDbTransaction_aroundBody28( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
