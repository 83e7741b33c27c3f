package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Validates form and field definitions before they are created or modified. Some incoming
 * properties are adjusted in place, and rule violations raise ARException.
 */
public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator {
    private final SystemFormService systemFormService;

    /**
     * Join-mapped fields other than Request ID must inherit bit 0 and may not extend it, so the
     * masks are forced into that shape rather than rejected. An absent or null mask counts as 0.
     * Example: extend 3 and inherit 0 become extend 2 and inherit 1. The field's property map is
     * updated in place before the combined masks are validated.
     */
    @Override
    public void validateFieldGranularOverlayMask(CallContext context, Form form, Field field) throws ARException {
        // get the inherit mask and extend mask
        long origInheritMask = 0; // Get inherit mask
        long origExtendMask = 0; // Get extend mask

        Value val;
        ObjectPropertyMap objectProperties = field.getProperties();

        // Get inherit mask and extend mask
        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        if (val != null && val.getValue() != null) {
            origInheritMask = val.getLongValue();
        }
        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if (val != null && val.getValue() != null) {
            origExtendMask = val.getLongValue();
        }

        // Work on copies so that a mask is written back only when it actually changed. An absent
        // mask that stays 0 is never added.
        long inheritMask = origInheritMask;
        long extendMask = origExtendMask;
        FieldMapping fieldMapping = field.getFieldMap();

        if ((form.getFormType() == Form.FormType.JOIN) && (field.getId() != CoreField.REQUEST_ID.id()) && (fieldMapping != null) && (fieldMapping instanceof JoinFieldMapping)) {
            boolean returnWarning = false;
            if ((extendMask & 1L) == 1) {
                // remove bits from extend mask even if client api < 19.
                // but send warning message if client api > 19.
                extendMask = extendMask & (~1L);
                if ((context.getClientApiVersion() >= 20) && (context.isImport() == false)) {
                    returnWarning = true;
                }
            }
            if ((inheritMask & 1L) != 1) {
                // add bits from inherit mask even if client api < 19.
                // but send warning message if client api > 19.
                inheritMask |= 1L;
                if ((context.getClientApiVersion() >= 20) && (context.isImport() == false)) {
                    returnWarning = true;
                }
            }
            // One message covers both corrections. Clients at API 20 or later get it unless this
            // is an import; older clients and imports are corrected silently.
            if (returnWarning) {
                context.addMessage(9024, (form.getName() + " : <" + field.getId() + ">"));
            }
        }

        if (inheritMask != origInheritMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(inheritMask, DataType.BITMASK));
        }

        if (extendMask != origExtendMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(extendMask, DataType.BITMASK));
        }

        // Validation runs on the corrected masks, so a join field never fails on the bit 0 rule
        // itself.
        validateGranularOverlayMask(extendMask, inheritMask, MetadataType.FIELD);
    }

    /**
     * Checks and normalises a field's object properties. When setCriteria is given, it also marks
     * which property groups changed. newFields holds the other fields created in the same call and
     * is used for the category uniqueness check.
     */
    private void verifyObjectProperties(CallContext context, Form form, Field field, Field existingField, FieldSetCriteria setCriteria, Map<Integer, Field> newFields) throws ARException {
        boolean tableFieldIndexingSpecified = false;
        String categoryName = null;

        // Below API 14, object properties are dropped entirely unless the call is a bundle
        // deployment.
        if ((context.getClientApiVersion() < 14) && (!context.isBundleDeploymentCall())) {
            field.setProperties(null);
        } else {
            ObjectPropertyMap objectProperties = field.getProperties();
            if (objectProperties != null) {
                validateIsIdentityFieldProperty(objectProperties, field);
                Value category = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                if ((category != null) && (category.getDataType() == DataType.CHAR)) {
                    // CategoryName
                    categoryName = category.getStringValue();
                    if (categoryName != null) {
                        // An empty category name is treated as no category and removed from the
                        // map.
                        if (categoryName.isEmpty()) {
                            objectProperties.remove(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                            categoryName = null;
                        } else {
                            Field.FieldOption option = field.getFieldOption();
                            // An option with value 5 is replaced by SYSTEM before the category
                            // check, and the change stays on the field.
                            field.setFieldOption(option.value() == 5 ? Field.FieldOption.SYSTEM : option);
                            validateMFSCategoryNameInField(form, field, categoryName, newFields);
                        }
                    }
                }

                tableFieldIndexingSpecified = FTSUtil.isTableIndexForMFS(field);

                SystemFormType systemFormType = systemFormService.checkIfSystemFormCandidate(form.getName());
                // The multi-form search system form itself may carry neither a category name nor
                // table indexing (error 129).
                if ((categoryName != null || tableFieldIndexingSpecified) && SystemFormType.MULTI_FORM_SEARCH == systemFormType) {
                    throw new ARException(2, 129,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
                }

                // granular overlay masks are only validated for overlays
                if ((setCriteria != null) && (existingField != null) && (existingField.isOverlayPropertySet(2))) {
                    validateFieldGranularOverlayMask(context, form, field);
                } else {
                    // Anything other than an overlay of an existing field with set criteria has
                    // its granular masks stripped rather than validated.
                    removeGranularOverlayMaskForNonOverlay(objectProperties);
                }
            }
            if (setCriteria != null) {
                if (setCriteria.shouldSetPropertyList()) {
                    Value oldCatName = null;
                    Value newCatName = null;
                    ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
                    if (existingProps != null) {
                        oldCatName = existingField.getProperties().get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                    }
                    if (objectProperties != null) {
                        newCatName = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                    }
                    if (ObjectUtils.notEqual(newCatName, oldCatName)) {
                        // An overlay may add a category when the parent has none, but may not
                        // clear or change one the parent defines (error 8859).
                        if (existingField != null && existingField.isOverlayPropertySet(2)) {
                            Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                            ObjectPropertyMap parentProperties = parent.getProperties();
                            Value parentCat = null;
                            if (parentProperties != null) {
                                parentCat = parent.getProperties().get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                            }
                            if ((newCatName == null && parentCat != null) || ((newCatName != null) && (parentCat != null) && !newCatName.equals(parentCat))) {
                                throw new ARException(
                                        2,
                                        8859,
                                        String.format("%s:%s FTS", form.getName(), existingField.getName()));

                            }
                        }
                        // A differing category name and a differing strip-tags setting both set
                        // this same flag.
                        setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
                    }

                    // check strip html value changed
                    boolean existingStripTag = (existingField == null) ? false : FTSUtil.isStripTagsOn(existingField);
                    boolean newStripTag = FTSUtil.isStripTagsOn(field);

                    if (existingStripTag != newStripTag) {
                        setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
                    }

                    // encrypt data at rest
                    verifyEncryptDataAtRestObjectProperty(context, form, field, existingField, setCriteria);
                    // associated field id for display
                    verifyDisplayAssociatedFieldIdObjectProperty(form, field, existingField, setCriteria);
                }
            }
        }
    }

    /**
     * An existing join-mapped field on a join form, other than Request ID, has its incoming value
     * overwritten with the stored one, or removed when none is stored, so it cannot change here.
     * newProps is modified in place. An overlay may not switch off encryption that its parent has
     * set to 1. On join forms the change flag is cleared and the old value is put back as INTEGER;
     * on other forms a change sets the flag.
     */
    private void verifyEncryptDataAtRestObjectProperty(CallContext context, Form form, Field newField, Field existingField,
                                                       FieldSetCriteria setCriteria) throws ARException {
        Value oldEncryptDataAtRest = null;
        Value newEncryptDataAtRest = null;
        ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
        ObjectPropertyMap newProps = newField.getProperties();

        if (existingProps != null) {
            oldEncryptDataAtRest = existingField.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
        }
        if (newProps != null) {
            // populate the old value for join mapped field
            if ((existingField != null) && (form.getFormType() == Form.FormType.JOIN)) {
                FieldMapping fm = existingField.getFieldMap();
                if ((fm != null) && (fm.getMappingType() == FieldMapping.MappingType.JOIN) && (existingField.getId() != CoreField.REQUEST_ID.id())) {
                    if (oldEncryptDataAtRest != null) {
                        newProps.put(ObjectPropertyName.ENCRYPT_DATA_AT_REST, oldEncryptDataAtRest);
                    } else {
                        newProps.remove(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
                    }
                }
            }
            newEncryptDataAtRest = newProps.get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
        }

        if (ObjectUtils.notEqual(oldEncryptDataAtRest, newEncryptDataAtRest)) {
            if (existingField != null && existingField.isOverlayPropertySet(2)) {
                Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                ObjectPropertyMap parentProperties = parent.getProperties();
                if (parentProperties != null) {
                    Value parentEncryptDataAtRest = parent.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
                    Value overlayEncryptDataAtRest = (newField.getProperties() == null) ? null : newField.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
                    if (ObjectUtils.notEqual(parentEncryptDataAtRest, overlayEncryptDataAtRest)) {
                        // Encrypt data at rest object property value disabled in overlay for the base form data encrypted already so not allowed
                        if ((parentEncryptDataAtRest != null) && (parentEncryptDataAtRest.getValue() != null) && (parentEncryptDataAtRest.getIntValue() == 1)) {
                            throw new ARException(
                                    2,
                                    8859,
                                    String.format("%s:%s Encryption can not be turned off in overlay", form.getName(), existingField.getName()));
                        }
                    }
                }
            }

            // disable encryption for join mapped field
            if (form.getFormType() == Form.FormType.JOIN) {
                // On join forms this branch is reached only by fields the copy above skipped, such
                // as Request ID, fields without a join mapping, or new fields.
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, false);
                // replace the old value after resetting the bool flag for join mapped field
                if (oldEncryptDataAtRest != null) {
                    ObjectPropertyMap resetProps = newField.getProperties();
                    if (resetProps != null) {
                        oldEncryptDataAtRest.setDataType(DataType.INTEGER);
                        resetProps.setProperty(ObjectPropertyName.ENCRYPT_DATA_AT_REST, oldEncryptDataAtRest);
                        newField.setProperties(resetProps);
                    }
                }
            } else {
                // encrypt at rest value changed
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, true);
            }
            // Enabling encryption on a field that still has full text options only adds warning
            // 5364; the change is not blocked.
            if ((newEncryptDataAtRest != null) && (newEncryptDataAtRest.getIntValue() == 1)) {
                // warn when an encrypted field still has full text options set
                int newFTSOption = FTSUtil.getFullTextOptionAsMask(existingField);
                if (newFTSOption != 0) {
                    context.addMessage(1, 5364, String.format("%s:%s", form.getName(), existingField.getName()));
                }
            }
        }
    }

    /**
     * A join-mapped field keeps its stored display association, judged by the new field's mapping
     * with no Request ID exception. The property is allowed only on character fields with no
     * mapping, a regular mapping or a join mapping (error 420). Any overlay value that differs
     * from the parent is rejected, whether it is set, changed or cleared. setCriteria may be null.
     */
    protected void verifyDisplayAssociatedFieldIdObjectProperty(Form form, Field newField, Field existingField,
                                                                FieldSetCriteria setCriteria) throws ARException {
        Value oldAssociatedFieldId = null;
        Value newAssociatedFieldId = null;
        ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
        ObjectPropertyMap newProps = newField.getProperties();

        if (existingProps != null) {
            oldAssociatedFieldId = existingField.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
        }
        if (newProps != null) {
            FieldMapping fm = newField.getFieldMap();
            if ((fm != null) && (fm.getMappingType() == FieldMapping.MappingType.JOIN)) {
                if (oldAssociatedFieldId != null) {
                    newProps.put(ObjectPropertyName.FIELD_ASSOCIATION_GUID, oldAssociatedFieldId);
                } else {
                    newProps.remove(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                }
            }
            newAssociatedFieldId = newProps.get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
            if ((newAssociatedFieldId != null) && ((newField.getDataType() != DataType.CHAR)
                    || ((fm != null) && (fm.getMappingType() != FieldMapping.MappingType.REGULAR) && (fm.getMappingType() != FieldMapping.MappingType.JOIN)))) {
                // only allowed on character fields with regular or join mapping
                throw new ARException(
                        2,
                        420,
                        String.format("%s:%s Association field Id for Display can be set only for fields on Regular Form Defintion", form.getName(), newField.getName()));
            }
        }
        if (ObjectUtils.notEqual(oldAssociatedFieldId, newAssociatedFieldId)) {
            if (existingField != null && existingField.isOverlayPropertySet(2)) {
                Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                ObjectPropertyMap parentProperties = parent.getProperties();
                if (parentProperties != null) {
                    Value parentAssociatedFieldId = parent.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                    Value overlayAssociatedFieldId = (newField.getProperties() == null) ? null : newField.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                    if (ObjectUtils.notEqual(parentAssociatedFieldId, overlayAssociatedFieldId)) {
                        throw new ARException(
                                2,
                                8859,
                                String.format("%s:%s Association field Id for Display can not be modified in overlay", form.getName(), existingField.getName()));
                    }
                }
            }
            if (setCriteria != null) {
                // associated field id changed
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID, true);
            }
        }
    }

    /**
     * verifyHashedFieldExactLength runs whenever properties are present, before any reset, so it
     * applies even when the property is forced back. Join-mapped fields and fields on audit or
     * archive shadow forms keep their stored value, but only when they have a field mapping. Only
     * character fields may carry the property (error 420). An overlay may not differ from its
     * parent (error 8859). setCriteria may be null.
     */
    protected void verifyPersistDataAsHashedObjectProperty(CallContext context, Form form, Field newField, Field existingField,
                                                         FieldSetCriteria setCriteria) throws ARException {
        Value oldPersistAsHashed = null;
        Value newPersistAsHashed = null;
        ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
        ObjectPropertyMap newProps = newField.getProperties();

        if (existingProps != null) {
            oldPersistAsHashed = existingField.getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED);
        }
        if (newProps != null) {

            // check the length of hashed character fields
            if (newField instanceof CharacterField) {
                verifyHashedFieldExactLength(form, (CharacterField) newField);
            }

            FieldMapping fm = newField.getFieldMap();
            if ((fm != null)
                    && ((fm.getMappingType() == FieldMapping.MappingType.JOIN) || form.isAuditShadowForm() || form.isArchiveShadowForm())) {
                if (oldPersistAsHashed != null) {
                    newProps.put(ObjectPropertyName.PERSIST_DATA_HASHED, oldPersistAsHashed);
                } else {
                    newProps.remove(ObjectPropertyName.PERSIST_DATA_HASHED);
                }
            }
            newPersistAsHashed = newProps.get(ObjectPropertyName.PERSIST_DATA_HASHED);
            if ((newPersistAsHashed != null) && (newField.getDataType() != DataType.CHAR)) {
                throw new ARException(
                        2,
                        420,
                        String.format("%s:%s Store Hashed field property can be set on text field", form.getName(), newField.getName()));
            }
        }
        if (ObjectUtils.notEqual(oldPersistAsHashed, newPersistAsHashed)) {
            if (existingField != null && existingField.isOverlayPropertySet(2)) {
                Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                ObjectPropertyMap parentProperties = parent.getProperties();
                if (parentProperties != null) {
                    Value parentPersistDataAsHashed = parent.getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED);
                    Value overlayPersistDataAsHashed = (newField.getProperties() == null) ? null
                            : newField.getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED);
                    if (ObjectUtils.notEqual(parentPersistDataAsHashed, overlayPersistDataAsHashed)) {
                        throw new ARException(
                                2,
                                8859,
                                String.format("%s:%s Store Hashed property can not be modified in overlay", form.getName(), existingField.getName()));
                    }
                }
            }

            if (setCriteria != null) {
                // persist data as hashed value changed
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERSIST_DATA_HASHED, true);
            }
        }
    }

    /**
     * A category name must sit on a non-display character field (error 695). It must also be
     * unique, case-sensitively, among the form's other fields and the other fields created in the
     * same call (error 698 with field id and name).
     */
    private void validateMFSCategoryNameInField(Form form, Field field, String categoryName, Map<Integer, Field> newFields) throws ARException {

        if (field.getDataType() != DataType.CHAR || field.getFieldOption() == Field.FieldOption.DISPLAY) {
            // category names are only allowed on non-display character fields
            throw new ARException(2, 695, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
        }

        for (Field formField : form.getUnmodifiableFields().values()) {
            // Skipping the same id keeps a modified field from clashing with its own stored copy.
            if (field.getId() == formField.getId()) {
                continue;
            }

            ObjectPropertyMap objectProperties = formField.getProperties();
            if (objectProperties == null) {
                continue;
            }

            Value category = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
            if ((category != null) && (category.getDataType() == DataType.CHAR)) {
                String frmFieldCategoryName = category.getStringValue();
                if ((categoryName != null) && categoryName.equals(frmFieldCategoryName)) {
                    throw new ARException(2, 698, field.getId() + ", " + categoryName);
                }
            }
        }

        // new fields loop
        if (newFields != null && newFields.size() > 1) {
            for (Field formField : newFields.values()) {
                if (field.getId() == formField.getId()) {
                    continue;
                }

                ObjectPropertyMap objectProperties = formField.getProperties();
                if (objectProperties == null) {
                    continue;
                }

                Value category = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                if ((category != null) && (category.getDataType() == DataType.CHAR)) {
                    String frmFieldCategoryName = category.getStringValue();
                    if ((categoryName != null) && !categoryName.isEmpty() && categoryName.equals(frmFieldCategoryName)) {
                        throw new ARException(2, 698, field.getId() + ", " + categoryName);
                    }
                }
            }
        }
    }

    /**
     * The first field with a given category name is kept, and the error names the second one.
     * Matching is case-sensitive, and fields without the property are ignored.
     */
    private void validateDuplicateCategory(List<Field> fields) throws ARException {
        Map<String, Integer> categoryMap = new HashMap<>();
        for (Field field : fields) {
            Value categoryProperty = FTSUtil.getCategoryProperty(field);
            if (categoryProperty != null) {
                String categoryName = categoryProperty.getStringValue();
                Integer fieldId = categoryMap.get(categoryName);
                if (fieldId == null) {
                    categoryMap.put(categoryName, field.getId());
                } else {
                    throw new ARException(2, 698, field.getId() + ", " + categoryName);
                }
            }
        }
    }

    /**
     * Without an archive definition nothing is checked. A missing style or empty archive type
     * disables archiving, clears the destination and returns before the age check. The existing
     * form's type decides, so a stored placeholder, display-only, join or vendor form is handled
     * by that type.
     */
    private void verifyArchiveInfo(ValidationContext context, Form form, Form existingForm) throws ARException {
        ArchiveSourceDef archive = form.getArchiveSourceDef();
        if (archive == null) {
            return;
        }
        // check on main form only
        ArchiveSourceDef mainFormArchive = archive;
        ArchiveStyle archiveStyle = mainFormArchive.getArchiveStyle();
        if (archiveStyle == null || archiveStyle.getArchiveType().isEmpty()) {
            mainFormArchive.setArchiveEnabled(false);
            mainFormArchive.setArchiveDest(null);
            return;
        }

        // use the type of the existing form when there is one
        Form.FormType type = (existingForm != null) ? existingForm.getFormType() : form.getFormType();

        // Placeholder and display-only forms lose their archive info, while join and vendor forms
        // go through decommissionArchiveForJoinAndVendorForm. Both report 8996 without failing.
        if ((type == Form.FormType.PLACEHOLDER) || (type == Form.FormType.DISPLAY_ONLY)) {
            form.setArchiveInfo(null);
            context.addMessage(8996);
        } else if ((type == Form.FormType.JOIN) || (type == Form.FormType.VENDOR)) {
            context.addMessage(8996);
            decommissionArchiveForJoinAndVendorForm(form, null);
        }

        // Archiving to a form needs a non-empty destination (error 102) that is not the form's own
        // name (error 8999, compared case-sensitively). Archiving to a file needs a non-empty
        // destination too.
        if (mainFormArchive.doesArchiveToForm()) {
            String shadowName = null;
            if (mainFormArchive.getArchiveDest() != null) {
                shadowName = mainFormArchive.getArchiveDest();
            }
            // check archive form has name and empty string
            if (isEmptyString(shadowName)) {
                throw new ARException(2, 102, ARMessageFormatter.createFormErrMsg(form.getName()));
            } else if (shadowName.equals(form.getName())) {
                // disallow archive to self
                throw new ARException(2, 8999, ARMessageFormatter.createFormErrMsg(form.getName()));
            }
        } else if (mainFormArchive.doesArchiveToFile() && isEmptyString(mainFormArchive.getArchiveDest())) {
            throw new ARException(2, 102, ARMessageFormatter.createFormErrMsg(form.getName()));
        }

        // Reached only after the destination checks pass.
        decommissionArchiveTypeCopy(mainFormArchive);
        verifyAgeCriteria(form, existingForm);
    }
}
