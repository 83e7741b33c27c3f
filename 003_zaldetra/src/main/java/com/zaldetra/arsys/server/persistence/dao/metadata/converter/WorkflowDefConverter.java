package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;

/**
 * An Interface for Converters responsible for converting between Domain objects and entity objects for workflow type
 * object definitions, ie forms, filters, active links, escalations, etc.
 *
 * 
 * @param <D> The domain object type.
 * @param <E> The entity object type.
 */
public interface WorkflowDefConverter<D extends WorkflowDef, E extends WorkflowObjectEntity> extends MetadataDefConverter<D, E> {
}
