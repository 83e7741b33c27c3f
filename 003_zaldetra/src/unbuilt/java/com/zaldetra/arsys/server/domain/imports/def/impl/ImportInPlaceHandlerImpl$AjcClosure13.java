/*
 * Continues the default-transaction object creation for an import item once around advice
 * proceeds, feeding the stored arguments and join point to the handler's static body and giving
 * null back to the advice.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure13 extends AroundClosure {

    /**
     * The array passed here becomes state, and indexes 0 to 4 must hold handler, call context,
     * import context, item and join point.
     */
    public ImportInPlaceHandlerImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)state[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.createObjectInDefaultTransaction_aroundBody12( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
