/*
 * Adds no methods to MetadataDefConverter and keeps the same MetadataDef and ObjectEntity bounds.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.persistence.ObjectEntity;

public interface AssociationDefConverter<D extends MetadataDef, E extends ObjectEntity> extends MetadataDefConverter<D, E> {
}
