/*
 * Adapts the AspectJ around-closure contract to the body of
 * removeImageReferencedByFormRelationship. run takes the target from the arguments it is given,
 * and the form id and join point from the state captured when the closure was built, then calls
 * doRemoveImageReferencedByFormRelationship.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Closure invoking the original body; the target object comes from the proceed arguments
public class MetadataRelationshipDAOManagerImpl$AjcClosure1 extends AroundClosure {

    public MetadataRelationshipDAOManagerImpl$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object ret = null;
        Object[] state = this.state;
        MetadataRelationshipDAOManagerImpl ajc$this = (MetadataRelationshipDAOManagerImpl) args[0];
        // formID is always unboxed from the captured state, so the run arguments can change the
        // target but never the id.
        int formID = Conversions.intValue(state[1]);
        JoinPoint thisJoinPoint = (JoinPoint) state[2];
        MetadataRelationshipDAOManagerImpl.doRemoveImageReferencedByFormRelationship(ajc$this, formID, thisJoinPoint);
        return ret;
    }
}
