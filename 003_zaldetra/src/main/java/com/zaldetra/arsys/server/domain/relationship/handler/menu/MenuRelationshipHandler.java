/*
 * Builds and maintains relationship records for menus, and does real work only for query menus.
 * For a query menu on the current server, getFromRelationships finds the named form. It then
 * collects a menu-to-form link, the qualification-field links, one link per resolvable label field
 * and one for the value field, and each link takes a fresh ID from the shared context. Removals,
 * non-empty renames and updates go to the DAO manager unless the context is validating. Indexing
 * tasks reload the menu from the repository and hand it to the inherited handle method.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.menu;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.domain.relationship.handler.AbstractMetadataRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.util.MetadataRelationshipUtils;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class MenuRelationshipHandler extends AbstractMetadataRelationshipHandler {

    /**
     * This logger only reports unresolved fields and lookup errors. Each warning is written only
     * when debug logging is on or the context is validating.
     */
    private static final Logger LOGGER = PlatformLogFactory.getLogger(MenuRelationshipHandler.class);

    public MenuRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager,
            RelationshipContext relationshipContext) {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        return Collections.singletonList(MetadataType.MENU);
    }

    @Override
    public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // Definitions of other types are ignored, and validation never deletes stored
        // relationships.
        if (metadataDef.getType() == MetadataType.MENU && !relationshipContext.isValidating()) {
            daoManager.removeMenuRelationships(metadataDef.getId(), metadataDef.getOverlayGroupId());
        }
    }

    @Override
    public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // A null or empty new name, or a validating context, leaves stored relationships
        // unchanged.
        if (metadataDef.getType() == MetadataType.MENU && metadataDef.getNewName() != null && metadataDef.getNewName().length() > 0
                && !relationshipContext.isValidating()) {
            daoManager.renameMenuRelationships(metadataDef.getId(), metadataDef.getNewName());
        }
    }

    @Override
    public void onUpdateMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // An update deletes the form, qualification-field, label-field and value-field relationships, then
        // rebuilds them through the create path. Deletion is skipped while validating, but the
        // rebuild still runs.
        if (metadataDef.getType() == MetadataType.MENU) {
            if (!relationshipContext.isValidating()) {
                daoManager.removeMenuRelationshipTypes(metadataDef.getId(), RelationshipType.MENU_FORM,
                        RelationshipType.MENU_QUAL_FIELD, RelationshipType.MENU_LABEL_FIELD, RelationshipType.MENU_VALUE_FIELD);
            }
            onCreateMetadataRelationship(metadataDef);
        }
    }

    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException {
        // The result stays null for definitions that are not Menu instances. Menus that yield no
        // links still return an empty set rather than null.
        Set<MetadataRelationship> result = null;
        if (metadataDef instanceof Menu) {
            Menu menu = (Menu) metadataDef;
            result = new HashSet<>();
            // Record relationship with field
            switch (menu.getMenuType()) {
                // Only query menus reference a form and fields. The cast relies on a Query menu
                // type always being a QueryMenu instance.
                case Query:
                    QueryMenu queryMenu = (QueryMenu) menu;
                    // Query menus pointing at another server are not resolved against the local
                    // form repository, so they contribute an empty set.
                    if (MetadataRelationshipUtils.isCurrentServerName(queryMenu.getServer())) {
                        try {
                            // Get form and field(s)
                            Form form = this.relationshipContext.getFormRepository().get(queryMenu.getForm());
                            // A form name that is not found adds nothing, and unlike a missing
                            // field it logs no warning.
                            if (form != null) {
                                // Store form relationship
                                result.add(new MetadataRelationshipImpl(relationshipContext.getNextID(),
                                        RelationshipType.MENU_FORM, queryMenu.getId(), queryMenu.getName(), queryMenu.getType(),
                                        queryMenu.getOverlayGroupId(), queryMenu.getOverlayProperty(), null, form.getId(),
                                        queryMenu.getForm(), MetadataType.FORM, form.getOverlayGroupId(), null, null, null, null));
                                // Process qualification associated to form
                                result.addAll(recordQualificationRelationships(form, queryMenu, RelationshipType.MENU_QUAL_FIELD,
                                        queryMenu.getQualification(), form.getId(), form.getName()));
                                // Process label fields
                                List<Integer> labelFields = queryMenu.getLabelField();
                                Field field;
                                for (Integer fieldId : labelFields) {
                                    // Null or zero entries mean an unset label slot. For example,
                                    // label fields [null, 0, 8] look up only field 8.
                                    if (fieldId != null && fieldId != 0) {
                                        field = form.getField(fieldId);
                                        if (field != null) {
                                            // Each field link names the field as the target and
                                            // also records the owning form's ID, name and overlay
                                            // group, because field IDs are only meaningful within
                                            // a form.
                                            result.add(new MetadataRelationshipImpl(relationshipContext.getNextID(),
                                                    RelationshipType.MENU_LABEL_FIELD, queryMenu.getId(), queryMenu.getName(),
                                                    queryMenu.getType(), queryMenu.getOverlayGroupId(),
                                                    queryMenu.getOverlayProperty(), null, fieldId, field.getName(), MetadataType.FIELD,
                                                    field.getOverlayGroupId(), form.getId(), form.getName(), form.getOverlayGroupId(), null));
                                        } else if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                                            LOGGER.warn(String.format(
                                                    "Invalid relationship between query menu [%s] and label field [%d] on form [%s]: field doesn't exist!",
                                                    queryMenu.getName(), fieldId, form.getName()));
                                        }
                                    }
                                }
                                // Process value field
                                int valueFieldId = queryMenu.getValueField();
                                // A value field ID of 0 means the menu has no value field, so no
                                // link or warning is produced.
                                if (valueFieldId != 0) {
                                    field = form.getField(valueFieldId);
                                    if (field != null) {
                                        result.add(new MetadataRelationshipImpl(relationshipContext.getNextID(),
                                                RelationshipType.MENU_VALUE_FIELD, queryMenu.getId(), queryMenu.getName(),
                                                queryMenu.getType(), queryMenu.getOverlayGroupId(), queryMenu.getOverlayProperty(), null,
                                                valueFieldId, field.getName(), MetadataType.FIELD, field.getOverlayGroupId(),
                                                form.getId(), form.getName(), form.getOverlayGroupId(), null));
                                    } else if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                                        LOGGER.warn(String.format(
                                                "Invalid relationship between query menu [%s] and value field [%d] on form [%s]: field doesn't exist!",
                                                queryMenu.getName(), valueFieldId, form.getName()));
                                    }
                                }
                            }
                        } catch (ARException e) {
                            if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                                LOGGER.warn(new StringBuilder("Invalid relationship between menu [").append(queryMenu.getName())
                                        .append("] and field: ")
                                        .append(e.getMessage())
                                        .toString());
                            }
                        }
                    }
                    break;
                case Sql:
                case File:
                case DataDictionary:
                // SQL, file, data-dictionary and any other menu types produce no links, so the set
                // returned is empty.
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public void handleIndexingTask(MetadataRelationshipItem relationshipItem, RelationshipIndexingTask indexingTask)
            throws ARException {
        if (relationshipItem.getMetadataType() == MetadataType.MENU) {
            // The menu is reloaded by ID from the repository, so links are rebuilt from the stored
            // definition rather than from the indexing item.
            Menu menu = relationshipContext.getMenuRepository().get(relationshipItem.getMetadataId());
            // For a rename task the menu's current stored name becomes its new name, so the rename
            // path carries the name already stored.
            if (indexingTask.isRenamed()) {
                menu.setNewName(menu.getName());
            }
            handle(indexingTask.getActionType(), menu);
        }
    }
}
