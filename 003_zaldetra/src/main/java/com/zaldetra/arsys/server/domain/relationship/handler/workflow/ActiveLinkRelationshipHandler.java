/*
 * Maintains metadata relationship records for active links. Removal and rename go straight to the
 * DAO manager, keyed by the active link's id, and are skipped while the relationship context is
 * validating. getFromRelationships starts from the parent class's default set and adds
 * control-field and focus-field records for every form in the active link's full form list.
 * handleIndexingTask reloads the active link from its repository and passes it to handle together
 * with the task's action type.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.workflow;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class ActiveLinkRelationshipHandler extends WorkflowRelationshipHandler {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(ActiveLinkRelationshipHandler.class);

    public ActiveLinkRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext) {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        // Only ACTIVE_LINK definitions are routed here; the returned singleton list cannot be
        // modified by callers.
        return Collections.singletonList(MetadataType.ACTIVE_LINK);
    }

    @Override
    public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // Other metadata types are ignored, and nothing is written while the context is
        // validating. Removal is scoped to the definition's overlay group as well as its id.
        if (metadataDef.getType() != MetadataType.ACTIVE_LINK || relationshipContext.isValidating()) {
            return;
        }
        daoManager.removeActiveLinkRelationship(metadataDef.getId(), metadataDef.getOverlayGroupId());
    }

    @Override
    public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // A null or empty new name means there is no rename, so the stored relationships keep
        // their old name.
        if (metadataDef.getType() != MetadataType.ACTIVE_LINK || metadataDef.getNewName() == null ||
                metadataDef.getNewName().length() <= 0 || relationshipContext.isValidating()) {
            return;
        }
        daoManager.renameActiveLinkRelationships(metadataDef.getId(), metadataDef.getNewName());
    }

    /*
	 * ----------------------------------------------------------------------------------------------------
     * ALL BELOW: This is overridden of RelationshipHandler because of some unique requirements within AL:
     * - Activelink has 2 more fields control field and focus field: these are stored in definition
     * - Activelink can be contained into single or multiple forms (not just a single form)
	 * ----------------------------------------------------------------------------------------------------
     */

    /**
     * Creates relationship records for active link metadata
     *
     * @param metadataDef for which the relationship records needs to be created
     * @return set of relationship records
     * @throws ARException if an error occurred
     */
    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException {

        // Inputs that are not ActiveLink instances get null rather than an empty set, so callers
        // must handle null.
        Set<MetadataRelationship> result = null;
        if (!(metadataDef instanceof ActiveLink)) {
            return result;
        }

        ActiveLink activeLink = (ActiveLink) metadataDef;
        int actlinkOverlayGroup = activeLink.getOverlayGroupId();
        // The default relationships come first; the field relationships below are added to that
        // same set.
        result = super.getFromRelationships(metadataDef); // get default relationships

        if (result == null) {
            // Replacing a null result with an empty set lets the adds below work when the parent
            // found nothing.
            result = new HashSet<>();
        }
        // if no relationships found for AL, create new set into which I go to add relationships
        int controlFieldId = activeLink.getControlField();
        // A field id of 0 means the active link has no such field; both ids are checked before any
        // lookup.
        int focusFieldId = activeLink.getFocusField();

        // map all Active Link control & focus fields
        List<String> formList = activeLink.getFullFormList();
        // The same field id can produce one record per form. For example, an active link on two
        // forms that both contain control field 1000 yields two AL_CONTROL_FIELD records that
        // differ only in form id, name and overlay group.
        for (String formName : formList) {
            try {
                // Each form is looked up under the active link's overlay group. An ARException
                // here skips only this form; the loop goes on with the rest.
                Form form = relationshipContext.getFormRepository().get(formName, actlinkOverlayGroup);
                if (controlFieldId != 0) {
                    Field controlField = form.getField(controlFieldId);
                    // field can be missing if ActiveLink has relationship that is broken
                    if (controlField != null) {
                        // Each record takes a fresh id from the context. The active link is the
                        // source side, and the target is the field, typed FIELD, with the form's
                        // id, name and overlay group attached.
                        MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
                                relationshipContext.getNextID(),
                                RelationshipType.AL_CONTROL_FIELD,
                                activeLink.getId(),
                                activeLink.getName(),
                                activeLink.getType(),
                                activeLink.getOverlayGroupId(),
                                activeLink.getOverlayProperty(),
                                null,
                                controlField.getId(),
                                controlField.getName(),
                                MetadataType.FIELD,
                                controlField.getOverlayGroupId(),
                                form.getId(),
                                form.getName(),
                                form.getOverlayGroupId(),
                                null
                        );
                        result.add(rel);                    // if control field exists, then create relationship
                    }
                }
                // The focus field is handled on its own, so if it has the same id as the control
                // field, two records of different types are created.
                if (focusFieldId != 0) {
                    Field focusField = form.getField(focusFieldId);
                    if (focusField != null) {   // field can be missing if ActiveLink has relationship that is broken
                        MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
                                relationshipContext.getNextID(),
                                RelationshipType.AL_FOCUS_FIELD,
                                activeLink.getId(),
                                activeLink.getName(),
                                activeLink.getType(),
                                activeLink.getOverlayGroupId(),
                                activeLink.getOverlayProperty(),
                                null,
                                focusField.getId(),
                                focusField.getName(),
                                MetadataType.FIELD,
                                focusField.getOverlayGroupId(),
                                form.getId(),
                                form.getName(),
                                form.getOverlayGroupId(),
                                null);
                        result.add(rel);
                    }
                }
            } catch (ARException ex) {
                // The exception is swallowed in every case; a message appears only when debug
                // logging is on or the context is validating.
                if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                    LOGGER.debug(String.format("form [%s, %d] not found in the workflow [%s]!", formName, actlinkOverlayGroup, activeLink.getName()), ex.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public void handleIndexingTask(MetadataRelationshipItem relationshipItem, RelationshipIndexingTask indexingTask) throws ARException {
        // Items of any other metadata type are silently ignored.
        if (relationshipItem.getMetadataType() == MetadataType.ACTIVE_LINK) {
            ActiveLink activeLink = relationshipContext.getActiveLinkRepository().get(relationshipItem.getMetadataId());
            if(indexingTask.isRenamed()) {
                // Setting the new name to the current name gives a rename task a non-empty new
                // name, so the empty-name guard in onRenameMetadataRelationship does not skip it.
                activeLink.setNewName(activeLink.getName());
            }
            handle(indexingTask.getActionType(), activeLink);
        }
    }
}
