/*
 * Wraps the rename work for the Spring transaction aspect: run calls
 * onRenameMetadataRelationship_aroundBody0 with the handler taken from its argument args[0], and
 * the definition and join point from the captured state.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.form;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRelationshipHandler$AjcClosure1 extends AroundClosure {
    public FormRelationshipHandler$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        FormRelationshipHandler.onRenameMetadataRelationship_aroundBody0((FormRelationshipHandler)args[0], (MetadataDef)state[1], (JoinPoint)state[2]);
        return null;
    }
}
