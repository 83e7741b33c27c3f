/*
 * Lets around advice proceed into form object creation for an import item: run takes the handler
 * from its argument array, the remaining values from state, and calls the static body method.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure23 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // This reads args[0], not state[0], so the advice must pass a non-empty array holding the
        // handler.
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)args[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.createFormObject_aroundBody22( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
