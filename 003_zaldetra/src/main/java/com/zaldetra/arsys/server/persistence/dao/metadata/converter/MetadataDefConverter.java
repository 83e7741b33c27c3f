/*
 * A Converter restricted to MetadataDef domain types and ObjectEntity entity types, adding no
 * methods.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.persistence.ObjectEntity;

public interface MetadataDefConverter<D extends MetadataDef, E extends ObjectEntity> extends Converter<D,E> {
}
