/*
 * Lets AspectJ around advice resume the tenant-transaction object creation for an import item: run
 * unpacks the captured call context, import context, item and join point and calls the handler's
 * static body method, then returns null.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure1 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The handler is read from run's own argument array, not from state, so args must be
        // non-null with at least one element or this line throws.
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)args[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.createObjectInTenantTransaction_aroundBody0( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
