/*
 * Continues entry-backed object creation for an import item once advice proceeds, handing the five
 * captured state values to the static body method and giving null back.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure35 extends AroundClosure {

    /**
     * The constructor's array becomes state, read in run by fixed indexes 0 to 4.
     */
    public ImportInPlaceHandlerImpl$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)state[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.createEntryBackedObject_aroundBody34( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
