/*
 * Continues updating a definition across multiple database transactions for around advice, reading
 * handler, string, definition, import context and join point from state slots 0 to 4.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure21 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)state[0];
        // Slot 1 holds a string and slot 2 a definition, unlike the context-and-item layout of the
        // other closures for this handler.
        String  aField1 = (String)state[1];
        Definition  aField2 = (Definition)state[2];
        ImportContext  aField3 = (ImportContext)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.updateDefinitionInMultipleDbTransaction_aroundBody20( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
