/*
 * Outer closure for removing a field's relationships: ARTransactionalManager runs it, and run
 * passes the captured handler, field and join point to removeFieldRelationships_aroundBody10,
 * which adds the Spring transaction layer.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.form;

import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRelationshipHandler$AjcClosure11 extends AroundClosure {
    public FormRelationshipHandler$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        FormRelationshipHandler.removeFieldRelationships_aroundBody10((FormRelationshipHandler)state[0], (Field)state[1], (JoinPoint)state[2]);
        return null;
    }
}
