/*
 * Keeps the stored relationships of forms and fields in step with their definitions: the menus,
 * forms and images a field refers to, and the images a form's VUIs refer to. getFromRelationships
 * builds relationship objects from a form or field, while the remove, update and rename callbacks
 * change the stored rows through daoManager. Updates run on one background thread and always end
 * with a rename step. The rename, field-update and field-remove bodies each run inside two layers:
 * a closure handed to ARTransactionalManager, whose run calls a middle body that hands a second
 * closure to the Spring transaction aspect, whose run finally does the work.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.form;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.domain.relationship.handler.AbstractMetadataRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.util.MetadataRelationshipUtils;
import com.zaldetra.arsys.server.domain.service.impl.ImageColumnListParser;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class FormRelationshipHandler extends AbstractMetadataRelationshipHandler {
    private static final Logger LOGGER;
    /**
     * One worker thread, so queued relationship updates run one at a time, in submission order,
     * off the caller's thread.
     */
    private ExecutorService updateMetaDataRelationshipPool = Executors.newSingleThreadExecutor();

    // join points of the transactional methods
    private static JoinPoint.StaticPart renameJoinPoint;
    private static JoinPoint.StaticPart updateFieldJoinPoint;
    private static JoinPoint.StaticPart removeFieldJoinPoint;

    static {
        // Must run before any instance method is called, because the three transactional methods
        // build their per-call join points from these static parts.
        initJoinPoints();
        LOGGER = PlatformLogFactory.getLogger(FormRelationshipHandler.class);
    }

    public FormRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory,
            MetadataRelationshipDAOManager daoManager,
            RelationshipContext relationshipContext) {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        return Arrays.asList(MetadataType.FIELD, MetadataType.FORM);
    }

    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef)
            throws ARException {
        Set<MetadataRelationship> result = new HashSet<>();

        // A field yields its menu, table-form and image references; a form yields its VUI image
        // references plus those of each field, and on the way also deletes each field's stored
        // relationships.
        if (metadataDef instanceof Field) {
            recordFieldRelationships((Field) metadataDef, result);
        } else if (metadataDef instanceof Form) {
            recordFormRelationships((Form) metadataDef, result);
        }

        return result;
    }

    @Override
    public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // While the context is validating, nothing is deleted for either type.
        switch (metadataDef.getType()) {
            case FORM:
                if (!relationshipContext.isValidating()) {
                    // The form's own relationships go first; the form is then read back from the
                    // repository so each of its fields can have its relationships removed, each
                    // through its own transactional call.
                    daoManager.removeFormRelationship(metadataDef.getId(),
                            metadataDef.getOverlayGroupId());
                    Form form = relationshipContext.getFormRepository()
                            .get(metadataDef.getId());
                    for (Field field : form.getUnmodifiableFields().values()) {
                        removeFieldRelationships(field);
                    }
                }
                break;
            case FIELD:
                if (!relationshipContext.isValidating()) {
                    Field field = (Field) metadataDef;
                    // Removes by the field id together with the id of its owning form.
                    daoManager.removeFieldRelationship(field.getId(), field.getFormId());
                }
                break;
            default:
                //no relationships to remove for any other type.
                break;
        }
    }

    @Override
    public void onUpdateMetadataRelationship(final MetadataDef metadataDef) throws ARException {
        // The work is queued and this method returns at once, so the caller never sees a failure:
        // the task catches every Exception and only logs it, with the stack trace only when debug
        // logging is on.
        updateMetaDataRelationshipPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // There is no default branch: for any other type only the rename step below
                    // runs.
                    switch (metadataDef.getType()) {
                        case FORM:
                            // drop the old image references of the form and record the new ones.
                            daoManager.removeImageReferencedByFormRelationship(metadataDef.getId());
                            onCreateMetadataRelationship(metadataDef);
                            break;
                        case FIELD:
                            Field field = (Field) metadataDef;
                            recordUpdateFieldRelationships(field);
                            break;
                    }
                    // Runs for every type after the switch, but only changes anything when the
                    // definition carries a non-empty new name.
                    onRenameMetadataRelationship(metadataDef);
                } catch (Exception ex) {
                    String errorMsg = "Failed to update metadata relationship.";

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.warn(errorMsg, ex);
                    } else {
                        LOGGER.warn(errorMsg);
                    }
                }
            }
        });

    }

    @Override
    @Transactional
    public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException {
        try {
            // A join point for this call and the state {handler, definition, join point} go to
            // ARTransactionalManager inside Closure3; Closure3 calls
            // onRenameMetadataRelationship_aroundBody2, which wraps Closure1 in the Spring
            // transaction aspect, and Closure1 runs the rename in
            // onRenameMetadataRelationship_aroundBody0.
            JoinPoint point = Factory.makeJP(renameJoinPoint, this, this, metadataDef);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] {this, metadataDef, point};
            manager.manageTransaction(new FormRelationshipHandler$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // manageTransaction can throw any Throwable; sneakyThrow passes it on unchanged, so an
            // ARException reaches the caller as itself rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void handleIndexingTask(final MetadataRelationshipItem relationshipItem,
            final RelationshipIndexingTask indexingTask)
            throws ARException {
        // Only form items are handled; field and other items are ignored.
        if (relationshipItem.getMetadataType() == MetadataType.FORM) {
            Form form = relationshipContext.getFormRepository()
                    .get(relationshipItem.getMetadataId());
            // for a rename task, the form's current name is set as its new name
            if (indexingTask.isRenamed()) {
                // The rename code in this class acts only on a non-empty new name, so copying the
                // current name in gives the form one before handle runs.
                form.setNewName(form.getName());
            }
            handle(indexingTask.getActionType(), form);
        }
    }

    /**
     * Builds a set but also changes the store: for each field the stored relationships are deleted
     * before its references are added to result.
     */
    private void recordFormRelationships(Form form, Set<MetadataRelationship> result)
            throws ARException {

        // record any referenced images in form
        recordImageReferencedByFormRelationship(form, result);

        //get all the fields from the form
        Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
        // Each removal goes through its own transactional wrapper and swallows ARException, so a
        // failed delete for one field does not stop the rest.
        for (Field field : unmodifiableFields.values()) {
            //clear the field relationships
            removeFieldRelationships(field);

            //record any dependencies on the field.
            recordFieldRelationships(field, result);
        }
    }

    /**
     * The owning form is read by the field's form id and overlay group; it becomes the second
     * related object of each relationship and resolves '@' table references.
     */
    private void recordFieldRelationships(Field field, Set<MetadataRelationship> result)
            throws ARException {
        Form form = relationshipContext.getFormRepository()
                .get(field.getFormId(), field.getOverlayGroupId());

        switch (field.getDataType()) {
            case CHAR:
                CharacterField charField = (CharacterField) field;
                // A null or empty menu name, or the '$NULL$' marker, means no menu, so no
                // MENU_REFERENCED_BY_FIELD relationship is made.
                if (charField.getCharMenuName() != null && charField.getCharMenuName().length() > 0 && !charField.getCharMenuName()
                        .equals("$NULL$")) {
                    try {
                        //get the referenced menu to see that it exists.
                        MetadataInfo info = relationshipContext.getMenuRepository().getInfo(
                                charField.getCharMenuName(), charField.getOverlayGroupId());
                        int menuId = info.getId();
                        int relatedObjOverlayGroupId = info.getOverlayGroupId();

                        MetadataRelationship metaRel = new MetadataRelationshipImpl(relationshipContext.getNextID(),
                                RelationshipType.MENU_REFERENCED_BY_FIELD,
                                menuId, charField.getCharMenuName(), MetadataType.MENU, relatedObjOverlayGroupId, info.getOverlayProperty(), null,
                                field.getId(), field.getName(), MetadataType.FIELD, field.getOverlayGroupId(),
                                form.getId(), form.getName(), form.getOverlayGroupId(), null);

                        result.add(metaRel);
                    } catch (ARException e) {
                        if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                            LOGGER.warn(String.format(
                                    "invalid relationship between menu [%s] and field [%d] on form [%s]: %s",
                                    charField.getCharMenuName(), field.getId(), form.getName(), e.getMessage()));
                        }
                    }
                }
                break;
            case TABLE:
                TableField tableField = (TableField) field;
                // Sample-based table fields and table fields pointing at another server produce no
                // form relationship.
                if (!MetadataRelationshipUtils.isSampleBased(tableField.getSampleServerName(),
                        tableField.getSampleFormName())) {
                    if (MetadataRelationshipUtils
                            .isCurrentServerName(tableField.getServerName())) {
                        //resolve the form the table field refers to
                        Form tableFieldForm = null;
                        if (tableField.getFormName() != null) {
                            // '@' names the field's own form, so no repository lookup is needed.
                            if (tableField.getFormName().equals("@")) {
                                tableFieldForm = form;
                            } else {
                                try {
                                    tableFieldForm = relationshipContext.getFormRepository()
                                            .get(tableField.getFormName(), tableField.getOverlayGroupId());
                                } catch (ARException e) {
                                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                                        LOGGER.warn(String.format("failed to find form [%s] for table field [%d] on form [%s]: %s",
                                                tableField.getFormName(), tableField.getId(), form.getName(),
                                                e.getMessage()));
                                    }
                                }
                            }
                        }

                        //create the relationship between the table field and its form.
                        MetadataRelationship metaRel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.FORM_REFERENCED_BY_FIELD,
                                (tableFieldForm != null) ? tableFieldForm.getId() : 0, tableField.getFormName(),
                                MetadataType.FORM, (tableFieldForm != null) ? tableFieldForm.getOverlayGroupId() : 0,
                                (tableFieldForm != null) ? tableFieldForm.getOverlayProperty() : 0, null, field.getId(), field.getName(),
                                MetadataType.FIELD, field.getOverlayGroupId(), form.getId(), form.getName(), form.getOverlayGroupId(), null);

                        result.add(metaRel);
                    }
                }
                break;
            default:
                break;
        }

        // Reached for every data type, including CHAR and TABLE fields that took a branch above.
        recordImageReferencedByFieldRelationship(form, field, result);
    }

    @Transactional
    private void recordUpdateFieldRelationships(final Field field) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(updateFieldJoinPoint, this, this, field);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] {this, field, point};
            manager.manageTransaction(new FormRelationshipHandler$AjcClosure7(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Transactional
    private void removeFieldRelationships(Field field) {
        try {
            JoinPoint point = Factory.makeJP(removeFieldJoinPoint, this, this, field);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] {this, field, point};
            manager.manageTransaction(new FormRelationshipHandler$AjcClosure11(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Names are gathered into a set first, so an image used by several VUIs or properties yields
     * one IMAGE_REFERENCED_BY_FORM relationship; this relationship has no second related object.
     */
    private void recordImageReferencedByFormRelationship(Form form, Set<MetadataRelationship> result) {
        //in this case, we are only interested in looking at Images referenced by VUIs
        //and not the ones coming from the properties map.
        Collection<Vui> vuis = form.getVuis();
        Set<String> imageNames = new HashSet<>();
        for (Vui vui : vuis) {
            DisplayProperty[] displayPropertiesMap = vui.getDisplayProperties();
            if (displayPropertiesMap != null) {
                for (DisplayProperty displayPropertyEntry : displayPropertiesMap) {
                    DisplayPropertyName displayPropertyName =
                            DisplayPropertyName.getNameForId(displayPropertyEntry.getId());
                    Value value = displayPropertyEntry.getValue();
                    // Null values and values typed NULL are skipped before asking whether the
                    // property holds an image reference.
                    if (value != null && value.getDataType() != DataType.NULL) {
                        if (MetadataRelationshipUtils
                                .isDisplayPropAnImageRef(displayPropertyName,
                                        value.getDataType())) {
                            imageNames.add(value.getStringValue());
                        }
                    }
                }
            }
        }

        for (String imageName : imageNames) {
            try {
                MetadataInfo info =
                        relationshipContext.getImageRepository().getInfo(imageName);
                int imageID = info.getId();
                int objOverlayGroupId = info.getOverlayGroupId();

                MetadataRelationship metaRel =
                        new MetadataRelationshipImpl(relationshipContext.getNextID(),
                                RelationshipType.IMAGE_REFERENCED_BY_FORM,
                                imageID, imageName, MetadataType.IMAGE, objOverlayGroupId, info.getOverlayProperty(), null,
                                form.getId(), form.getName(), MetadataType.FORM, form.getOverlayGroupId(),
                                null, null, null, null);

                result.add(metaRel);
            } catch (ARException e) {
                if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                    LOGGER.warn("invalid relationship between image [" + imageName + "] and form [" +
                            form.getName() + "]: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Walks the field's per-VUI display properties, resolves each referenced image under that
     * VUI's overlay group, and adds one IMAGE_REFERENCED_BY_FIELD relationship per collected
     * MetadataInfo, with the field and its form as related objects.
     */
    private void recordImageReferencedByFieldRelationship(Form form, Field field, Set<MetadataRelationship> result) {
        FieldDisplayPropertyMap fieldDisplayPropertyMap = field.getDisplayInstance();
        Set<MetadataInfo> images = new HashSet<>();
        // Read once and shared by every lookup below; it may be null, which getImageInfo handles.
        CallContext callContext = ThreadLocalStorage.getCallContext();

        if (null == fieldDisplayPropertyMap) {
            return;
        }
        for (Map.Entry<Integer, DisplayPropertyMap> fieldDisplayPropertyEntry : fieldDisplayPropertyMap.entrySet()) {
            int vuiId = fieldDisplayPropertyEntry.getKey();
            // Non-positive VUI ids are logged and skipped rather than looked up.
            if (vuiId <= 0) {
                LOGGER.warn("Invalid vui id " + vuiId + " in form " + form.getName());
                continue;
            }
            Vui vui = form.getVui(vuiId);
            if (vui != null) {
                int vuiOverlayGroup = vui.getOverlayGroupId();
                DisplayPropertyMap displayPropertyMap = fieldDisplayPropertyEntry.getValue();
                if (null != displayPropertyMap) {
                    for (Map.Entry<PropertyName, Value> displayPropertyEntry : displayPropertyMap.entrySet()) {
                        // Only display property names are checked for image references; other
                        // property name kinds are ignored.
                        if (!(displayPropertyEntry.getKey() instanceof DisplayPropertyName)) {
                            continue;
                        }

                        DisplayPropertyName displayPropertyName = (DisplayPropertyName) displayPropertyEntry.getKey();
                        Value value = displayPropertyEntry.getValue();

                        if (value != null && value.getDataType() != DataType.NULL) {
                            if (MetadataRelationshipUtils.isDisplayPropAnImageRef(displayPropertyName, value.getDataType())) {
                                // A column field of a table field can reference a list of images;
                                // in all other cases there is a single image reference.
                                if (displayPropertyName == DisplayPropertyName.TABLE_COL_IMAGE_LIST) {
                                    if (field instanceof ColumnField) {
                                        Form supportingForm = form;
                                        ColumnField columnField = (ColumnField) field;
                                        // The column's table field is looked up on the same form,
                                        // because the image list is parsed against the form the
                                        // table reads from.
                                        TableField tableField = (TableField) form.getField(columnField.getTableFieldId());
                                        // Only a table on the current server ('@') is resolved:
                                        // with a '@' form name the field's own form is used,
                                        // otherwise the named form is fetched, and if that fails
                                        // this property is skipped.
                                        if (tableField != null && tableField.getServerName().equals("@")) {
                                            if (!tableField.getFormName().equals("@")) {
                                                try {
                                                    supportingForm = relationshipContext.getFormRepository()
                                                            .get(tableField.getFormName());
                                                } catch (ARException e) {
                                                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                                                        LOGGER.warn("failed to find table field form: " + e.getMessage());
                                                    }
                                                    continue;
                                                }
                                            }
                                        } else {
                                            // can't resolve column field definition
                                            continue;
                                        }
                                        // parse the image references out of the column's image list
                                        ImageColumnListParser imageColumnListParser = new ImageColumnListParser(callContext,
                                                relationshipContext.getFormService(), supportingForm.getName(), value.getStringValue());
                                        // The parser takes the supporting form's name and the raw
                                        // list value; each name it returns is resolved separately,
                                        // and unresolved ones are left out.
                                        List<String> imageList = imageColumnListParser.getImageList();
                                        for (String imageName : imageList) {
                                            MetadataInfo info = getImageInfo(callContext, imageName, vuiOverlayGroup, form, field);
                                            if (null != info) {
                                                images.add(info);
                                            }
                                        }
                                    }
                                } else {
                                    String imageName = value.getStringValue();
                                    // A null or empty name is not looked up.
                                    if (imageName != null && !imageName.isEmpty()) {
                                        MetadataInfo info = getImageInfo(callContext, imageName, vuiOverlayGroup, form, field);
                                        if (null != info) {
                                            images.add(info);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                LOGGER.warn("Vui not found for vui id " + vuiId + " in form " + form.getName());
            }
        }

        // images is a HashSet, so entries that MetadataInfo's equality treats as the same give one
        // relationship.
        for (MetadataInfo info : images) {
            MetadataRelationshipImpl metaRel =
                    new MetadataRelationshipImpl(relationshipContext.getNextID(),
                            RelationshipType.IMAGE_REFERENCED_BY_FIELD, null);

            metaRel.setObject(info, MetadataType.IMAGE, null);
            metaRel.setRelatedObject(field, MetadataType.FIELD);
            metaRel.setRelatedObject2(form);

            result.add(metaRel);
        }
    }

    /**
     * Resolves an image name with the call context set to the VUI's overlay group, returning null
     * when the repository throws ARException.
     */
    private MetadataInfo getImageInfo(CallContext callContext, String imageName, int vuiOverlayGroup, Form form, Field field) {
        MetadataInfo info = null;
        if (callContext == null) {
            // Without a thread-bound context, an internal ARSERVER context is made and used only
            // for this lookup.
            callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
        }
        int origOverlayGroup = callContext.getOverlayGroup();
        callContext.setOverlayGroup(vuiOverlayGroup);
        try {
            info = relationshipContext.getImageRepository().getInfo(imageName);
        } catch (ARException e) {
            if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                LOGGER.warn(String.format("invalid relationship between image [%s] and field [%d] on form [%s]: %s",
                        imageName, field.getId(), form.getName(), e.getMessage()));
            }
        } finally {
            // Restoring in finally leaves the thread's shared context on its original overlay
            // group even when the lookup throws.
            callContext.setOverlayGroup(origOverlayGroup);
        }
        return info;
    }

    public void shutDownFieldRelationshipPool() {
        // Updates already queued still run, but any later onUpdateMetadataRelationship call is
        // rejected by the executor.
        updateMetaDataRelationshipPool.shutdown();
    }

    /**
     * Rename body, run inside both transaction layers: it does nothing when the new name is null
     * or empty or the context is validating; forms are renamed by id, fields by id and form id.
     */
    static final void onRenameMetadataRelationship_aroundBody0(FormRelationshipHandler handler,
            MetadataDef metadataDef, JoinPoint point) {
        try {
            if (metadataDef.getNewName() != null && metadataDef.getNewName().length() > 0
                    && !handler.relationshipContext.isValidating()) {
                if (metadataDef.getType() == MetadataType.FORM) {
                    handler.daoManager.renameFormRelationships(metadataDef.getId(), metadataDef.getNewName());
                } else if (metadataDef.getType() == MetadataType.FIELD) {
                    Field field = (Field) metadataDef;
                    handler.daoManager.renameFieldRelationships(field.getId(), field.getFormId(),
                            field.getNewName());
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void onRenameMetadataRelationship_aroundBody2(FormRelationshipHandler handler,
            MetadataDef metadataDef, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] {handler, metadataDef, point};
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
                new FormRelationshipHandler$AjcClosure1(state), renameJoinPoint);
    }

    /**
     * Update body: clears the field's stored relationships through the transactional remove path,
     * then calls onCreateMetadataRelationship; any Exception from that call is printed to standard
     * error and not passed on.
     */
    static final void recordUpdateFieldRelationships_aroundBody4(FormRelationshipHandler handler, Field field,
            JoinPoint point) {
        handler.removeFieldRelationships(field);
        //record any dependencies on the updated field.
        try {
            handler.onCreateMetadataRelationship(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Middle layer for the field update, wrapping Closure5 in the Spring transaction aspect with
     * the update join point.
     */
    static final void recordUpdateFieldRelationships_aroundBody6(FormRelationshipHandler handler, Field field,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] {handler, field, point};
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
                new FormRelationshipHandler$AjcClosure5(state), updateFieldJoinPoint);
    }

    /**
     * Remove body: CHAR fields lose menu relationships, TABLE fields lose table-form
     * relationships, and every field loses image relationships; an ARException from the first
     * delete skips the image delete.
     */
    static final void removeFieldRelationships_aroundBody8(FormRelationshipHandler handler, Field field,
            JoinPoint point) {
        try {
            switch (field.getDataType()) {
                case CHAR:
                    handler.daoManager.removeCharMenuFieldRelationships(field.getId(), field.getFormId());
                    break;
                case TABLE:
                    handler.daoManager.removeTableFieldRelationships(field.getId(), field.getFormId());
                    break;
                default:
                    break;
            }
            // remove field to image relationships (applies to all data types).
            handler.daoManager.removeImageToFieldRelationships(field.getId(), field.getFormId());
        } catch (ARException e) {
            // ARException is never passed on: it is logged with its stack trace in debug mode,
            // with only its message while validating, and otherwise not at all.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("failed to delete field relationship: " + field, e);
            } else {
                if (handler.relationshipContext.isValidating()) {
                    LOGGER.warn("failed to delete field relationship: " + field + " " +
                            e.getMessage());
                }
            }
        }
    }

    /**
     * Middle layer for field removal, wrapping Closure9 in the Spring transaction aspect with the
     * remove join point.
     */
    static final void removeFieldRelationships_aroundBody10(FormRelationshipHandler handler, Field field,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] {handler, field, point};
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
                new FormRelationshipHandler$AjcClosure9(state), removeFieldJoinPoint);
    }

    /**
     * Builds the static descriptions of the three transactional methods once per class; each
     * call's join point is made from them, and they are passed to the Spring aspect.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FormRelationshipHandler.java", FormRelationshipHandler.class);
        renameJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onRenameMetadataRelationship",
                        "com.zaldetra.arsys.server.domain.relationship.handler.form.FormRelationshipHandler",
                        "com.zaldetra.arsys.domain.metadata.MetadataDef", "metadataDef", "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 179);
        updateFieldJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "recordUpdateFieldRelationships",
                        "com.zaldetra.arsys.server.domain.relationship.handler.form.FormRelationshipHandler",
                        "com.zaldetra.arsys.domain.field.Field", "field", "com.zaldetra.arsys.domain.etc.ARException", "void"), 359);
        removeFieldJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "removeFieldRelationships",
                        "com.zaldetra.arsys.server.domain.relationship.handler.form.FormRelationshipHandler",
                        "com.zaldetra.arsys.domain.field.Field", "field", "", "void"), 372);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Always throws: the unchecked cast to T lets any Throwable, checked ones included, leave
        // without a throws clause; the RuntimeException return type only lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }
}
