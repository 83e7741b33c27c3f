/*
 * Resumes form object creation for an import item under around advice, reading handler, call
 * context, import context, item and join point from captured state and invoking the static body.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure25 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)state[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        // Returns null, since the body call's outcome is not handed back to the advice.
        ImportInPlaceHandlerImpl.createFormObject_aroundBody24( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
