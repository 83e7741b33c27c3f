/*
 * Outer closure for a rename: ARTransactionalManager runs it, and run passes the captured handler,
 * definition and join point to onRenameMetadataRelationship_aroundBody2, which adds the Spring
 * transaction layer and returns nothing.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.form;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRelationshipHandler$AjcClosure3 extends AroundClosure {
    public FormRelationshipHandler$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        FormRelationshipHandler.onRenameMetadataRelationship_aroundBody2((FormRelationshipHandler)state[0], (MetadataDef)state[1], (JoinPoint)state[2]);
        return null;
    }
}
