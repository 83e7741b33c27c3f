/*
 * Outer closure for a field update: ARTransactionalManager runs it, and run passes the captured
 * handler, field and join point to recordUpdateFieldRelationships_aroundBody6, which adds the
 * Spring transaction layer.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.form;

import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRelationshipHandler$AjcClosure7 extends AroundClosure {
    public FormRelationshipHandler$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        FormRelationshipHandler.recordUpdateFieldRelationships_aroundBody6((FormRelationshipHandler)state[0], (Field)state[1], (JoinPoint)state[2]);
        return null;
    }
}
