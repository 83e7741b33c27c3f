/*
 * Lets around advice proceed into the lookup of an existing entry-backed object for an import
 * item, using a four-slot state of handler, call context, item and join point.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure53 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure53(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The handler comes from args[0], so args must hold at least one element.
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)args[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportItemInfo  aField2 = (ImportItemInfo)state[2];
        JoinPoint  thisJoinPoint = (JoinPoint)state[3];
        // Unlike the other closures, this passes the body method's result back to the advice.
        return ImportInPlaceHandlerImpl.getExistingEBOObject_aroundBody52( aField,  aField1,  aField2,  thisJoinPoint);
    }
}
