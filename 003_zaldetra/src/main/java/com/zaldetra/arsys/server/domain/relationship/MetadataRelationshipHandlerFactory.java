/*
 * Looks up the relationship handler responsible for a given metadata type.
 */
package com.zaldetra.arsys.server.domain.relationship;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.relationship.handler.MetadataRelationshipHandler;

public interface MetadataRelationshipHandlerFactory {

	MetadataRelationshipHandler getHandler(MetadataType type);
}
