/*
 * Continues the wider field creation step for around advice, reading nine state slots in order:
 * handler, call context, import context, item, field, int, string, form, join point.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportInPlaceHandlerImpl$AjcClosure45 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)state[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        Field  aField4 = (Field)state[4];
        // The int travels boxed in state because the array holds only objects, so it is unboxed
        // here before the call.
        int  anInt = Conversions.intValue(state[5]);
        String  aField5 = (String)state[6];
        Form  aField6 = (Form)state[7];
        // The join point is last, at index 8, so the constructor's array needs nine elements.
        JoinPoint  thisJoinPoint = (JoinPoint)state[8];
        ImportInPlaceHandlerImpl.createField_aroundBody44( aField,  aField1,  aField2,  aField3,  aField4,  anInt,  aField5,  aField6,  thisJoinPoint);
        return null;
    }
}
