/*
 * Declares one operation that removes a reference of the given type to an overlaid object from a
 * container entity, returning an int.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ContainerEntity;

public interface ReferenceHandler {
	int removeReference(ContainerEntity container, ReferenceType referenceType, int overlaidObjectId) throws ARException;
}
