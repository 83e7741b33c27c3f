/*
 * Maintains relationship records for filters. Remove and rename requests are passed to the DAO
 * manager except during validation. getFromRelationships adds a FILTER_ERROR_HANDLER_FILTER record
 * to the parent class's default set when the filter names an error-handling filter that can be
 * resolved to an id. handleIndexingTask reloads the filter by id and passes it to handle with the
 * task's action type.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.workflow;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterRelationshipHandler extends WorkflowRelationshipHandler {

    public FilterRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext) {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        return Collections.singletonList(MetadataType.FILTER);
    }

    @Override
    public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // Filters are the only type handled; nothing is removed while validating. Removal uses
        // both id and overlay group.
        if (metadataDef.getType() != MetadataType.FILTER || relationshipContext.isValidating()) {
            return;
        }
        daoManager.removeFilterRelationship(metadataDef.getId(), metadataDef.getOverlayGroupId());
    }

    @Override
    public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // Rename is skipped when the new name is null or empty, or when the context is validating.
        if (metadataDef.getType() != MetadataType.FILTER || metadataDef.getNewName() == null ||
                metadataDef.getNewName().length() <= 0 || relationshipContext.isValidating()) {
            return;
        }
        daoManager.renameFilterRelationships(metadataDef.getId(), metadataDef.getNewName());
    }

    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException {
        Set<MetadataRelationship> result = null;
        // For definitions that are not Filter instances the result stays null.
        if (metadataDef instanceof Filter) {
            Filter filter = (Filter) metadataDef;
            result = super.getFromRelationships(metadataDef);
            if (result == null) {
                // An empty set stands in for a null parent result so the error-handler record can
                // be added.
                result = new HashSet<>();
            }

            // An id of 0 marks an unresolved error handler; it stays 0 when no name is set or the
            // lookup fails.
            int errorHandlerId = 0;
            String errorHandlerName = null;

            errorHandlerName = filter.getErrorHandlingFilter();
            if (errorHandlerName != null && errorHandlerName.length() > 0) {
                try {
                    // The name is resolved through the filter repository. A failed lookup is
                    // swallowed, which leaves the id at 0, so no record is made and no error
                    // reaches the caller.
                    errorHandlerId = relationshipContext.getFilterRepository().getIdByName(errorHandlerName);
                } catch (ARException ignored) {
                }
            }

            // create relationship if the error handler filter exists
            if (errorHandlerId != 0) {
                // The source is this filter and the target is the error handler, identified by the
                // resolved id and name. The target's type and overlay group are copied from this
                // filter, and the form slots stay null because the record is not tied to a form.
                MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(),
                        RelationshipType.FILTER_ERROR_HANDLER_FILTER,
                        filter.getId(), filter.getName(), filter.getType(), filter.getOverlayGroupId(), filter.getOverlayProperty(), null,
                        errorHandlerId, errorHandlerName, filter.getType(), filter.getOverlayGroupId(), null, null, null, null);
                result.add(rel);
            }
        }
        return result;
    }

    @Override
    public void handleIndexingTask(MetadataRelationshipItem relationshipItem, RelationshipIndexingTask indexingTask) throws ARException {
        if (relationshipItem.getMetadataType() == MetadataType.FILTER) {
            Filter filter = relationshipContext.getFilterRepository().get(relationshipItem.getMetadataId());
            // On a rename task the current name is copied into the new-name slot so the rename
            // guard accepts it.
            if (indexingTask.isRenamed()) {
                filter.setNewName(filter.getName());
            }
            handle(indexingTask.getActionType(), filter);
        }
    }
}
