/*
 * Wraps the field-update work for the Spring transaction aspect: run calls
 * recordUpdateFieldRelationships_aroundBody4 with the handler from its argument args[0], and the
 * field and join point from the captured state.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.form;

import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRelationshipHandler$AjcClosure5 extends AroundClosure {
    public FormRelationshipHandler$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        FormRelationshipHandler.recordUpdateFieldRelationships_aroundBody4((FormRelationshipHandler)args[0], (Field)state[1], (JoinPoint)state[2]);
        return null;
    }
}
