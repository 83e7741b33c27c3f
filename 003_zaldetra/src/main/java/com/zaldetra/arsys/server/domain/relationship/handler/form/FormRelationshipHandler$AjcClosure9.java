/*
 * Wraps the field-removal work for the Spring transaction aspect: run calls
 * removeFieldRelationships_aroundBody8 with the handler from its argument args[0], and the field
 * and join point from the captured state.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.form;

import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRelationshipHandler$AjcClosure9 extends AroundClosure {
    public FormRelationshipHandler$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        FormRelationshipHandler.removeFieldRelationships_aroundBody8((FormRelationshipHandler)args[0], (Field)state[1], (JoinPoint)state[2]);
        return null;
    }
}
