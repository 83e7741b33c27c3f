package com.zaldetra.arsys.domain.functionalrole;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * This interface is for the retrieval of Functional role information that is stored as a record
 */
public interface FunctionalRole extends EntryBackedObject {
    /**
     * Returns Application Roles
     */
	public String getApplicationRoles();

}
