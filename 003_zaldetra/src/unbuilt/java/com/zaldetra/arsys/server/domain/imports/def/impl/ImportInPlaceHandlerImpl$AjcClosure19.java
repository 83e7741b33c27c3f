/*
 * Resumes updating a definition across multiple database transactions when around advice proceeds,
 * passing a string, the definition, the import context and the join point from state, with the
 * handler taken from run's arguments.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportInPlaceHandlerImpl$AjcClosure19 extends AroundClosure {

    public ImportInPlaceHandlerImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The handler is read from args[0], so a null or empty argument array makes this line
        // throw.
        ImportInPlaceHandlerImpl  aField = (ImportInPlaceHandlerImpl)args[0];
        String  aField1 = (String)state[1];
        Definition  aField2 = (Definition)state[2];
        ImportContext  aField3 = (ImportContext)state[3];
        JoinPoint  thisJoinPoint = (JoinPoint)state[4];
        ImportInPlaceHandlerImpl.updateDefinitionInMultipleDbTransaction_aroundBody18( aField,  aField1,  aField2,  aField3,  thisJoinPoint);
        return null;
    }
}
