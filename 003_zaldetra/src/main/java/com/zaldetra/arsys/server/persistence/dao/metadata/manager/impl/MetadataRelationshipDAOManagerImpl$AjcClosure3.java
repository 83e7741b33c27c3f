/*
 * Holds the target, the boxed form id and the join point captured by
 * removeImageReferencedByFormRelationship, and when run passes all three to
 * removeImageReferencedByFormRelationshipInTransaction. Unlike AjcClosure1, it reads every value
 * from the captured state, and its result is always null.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Closure invoking the transactional wrapper around the original body
public class MetadataRelationshipDAOManagerImpl$AjcClosure3 extends AroundClosure {

    public MetadataRelationshipDAOManagerImpl$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object ret = null;
        Object[] state = this.state;
        MetadataRelationshipDAOManagerImpl ajc$this = (MetadataRelationshipDAOManagerImpl) state[0];
        int formID = Conversions.intValue(state[1]);
        JoinPoint joinPoint = (JoinPoint) state[2];
        MetadataRelationshipDAOManagerImpl.removeImageReferencedByFormRelationshipInTransaction(ajc$this, formID, joinPoint);
        return ret;
    }
}
