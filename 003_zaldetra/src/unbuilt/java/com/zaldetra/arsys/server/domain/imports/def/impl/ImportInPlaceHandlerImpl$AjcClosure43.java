/*
 * Resumes the wider field creation step when around advice proceeds: besides contexts and item, it
 * passes a field, an int, a string and a form from state, with the handler from run's arguments
 * and the join point in slot 8.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportInPlaceHandlerImpl$AjcClosure43 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The handler is read from args[0], so args must be non-null and non-empty.
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)args[0];
        CallContext  aField1 = (CallContext)state[1];
        ImportContext  aField2 = (ImportContext)state[2];
        ImportItemInfo  aField3 = (ImportItemInfo)state[3];
        Field  aField4 = (Field)state[4];
        // Slot 5 holds the int boxed as an object, and Conversions.intValue turns it back into the
        // primitive the body method takes.
        int  anInt = Conversions.intValue(state[5]);
        String  aField5 = (String)state[6];
        Form  aField6 = (Form)state[7];
        JoinPoint  thisJoinPoint = (JoinPoint)state[8];
        ImportInPlaceHandlerImpl.createField_aroundBody42( aField,  aField1,  aField2,  aField3,  aField4,  anInt,  aField5,  aField6,  thisJoinPoint);
        return null;
    }
}
