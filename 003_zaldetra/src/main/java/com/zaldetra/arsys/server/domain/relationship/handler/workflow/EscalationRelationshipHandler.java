/*
 * Maintains relationship records for escalations. Remove and rename requests go to the DAO manager
 * unless the type differs or the context is validating. getFromRelationships adds nothing of its
 * own and returns the parent class's default relationships. handleIndexingTask reloads the
 * escalation by id and passes it to handle with the task's action type.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.workflow;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EscalationRelationshipHandler extends WorkflowRelationshipHandler {


    /**
     * The third argument is the shared relationship context; it is stored by the parent class and
     * read back here as relationshipContext.
     */
    public EscalationRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager, RelationshipContext idGenerator) {
        super(handlerFactory, daoManager, idGenerator);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        return Collections.singletonList(MetadataType.ESCALATION);
    }

    @Override
    public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // No DAO call is made for non-escalation definitions or during validation. Removal is
        // keyed by both id and overlay group.
        if (metadataDef.getType() != MetadataType.ESCALATION || relationshipContext.isValidating()) {
            return;
        }
        daoManager.removeEscalationRelationship(metadataDef.getId(), metadataDef.getOverlayGroupId());
    }

    @Override
    public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // A missing or empty new name leaves the stored relationship names untouched.
        if (metadataDef.getType() != MetadataType.ESCALATION || metadataDef.getNewName() == null ||
                metadataDef.getNewName().length() <= 0 || relationshipContext.isValidating()) {
            return;
        }
        daoManager.renameEscalationRelationships(metadataDef.getId(), metadataDef.getNewName());
    }

    @Override
    public void handleIndexingTask(MetadataRelationshipItem relationshipItem, RelationshipIndexingTask indexingTask) throws ARException {
        if (relationshipItem.getMetadataType() == MetadataType.ESCALATION) {
            Escalation escalation = relationshipContext.getEscalationRepository().get(relationshipItem.getMetadataId());
            // On a rename task the current name is copied into the new-name slot, so the rename
            // guard above accepts it.
            if(indexingTask.isRenamed()) {
                escalation.setNewName(escalation.getName());
            }
            handle(indexingTask.getActionType(), escalation);
        }
    }

    /**
     * Creates relationship records for escalation metadata
     *
     * @param metadataDef for which the relationship records needs to be created
     * @return set of relationship records
     * @throws ARException if an error occurred
     */
    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException {

        // Only Escalation instances get relationships; any other definition yields null, not an
        // empty set.
        if (!(metadataDef instanceof Escalation)) {
            return null;
        }
        return super.getFromRelationships(metadataDef); // get default relationships
    }


}
