package com.zaldetra.arsys.server.domain.runtime.association;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;

/**
 * Associations checker. Used to check pk, fk of an association for a modified entry.
 */
public interface AssociationConstraintChecker {
    
    /**
     * Returns true when the entry meets the given key role of the association for the given
     * operation.
     */
    boolean checkConstraint(CallContext context, Entry entry, Association association, EntryRepositoryImpl.Operation operation, Constraint constraint) throws ARException;
}
