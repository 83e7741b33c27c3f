/*
 * Resumes field creation for an import item under around advice, taking the handler from run's
 * arguments and the call context, import context, item and join point from state.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure37 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Reading args[0] means a null or empty argument array throws here.
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)args[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.createField_aroundBody36( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
