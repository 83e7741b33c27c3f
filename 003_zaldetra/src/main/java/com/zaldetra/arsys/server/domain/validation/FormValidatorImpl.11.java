package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DeprecatedCoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Validates field set and delete requests on a form. Besides throwing ARException, several checks
 * switch FieldSetCriteria flags on or off or rewrite the field, so later steps see only the
 * properties that will actually be applied.
 */
public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator
{
    private final AccessControlUtil accessControlUtil;
    private CommonConfiguration commonConfiguration = null;

    /**
     * Order matters: the overlay transition step can turn PERMISSION on and replace the field's
     * permissions before the permission checks below read that flag. Each later step runs only
     * when its criteria flag is still set at that point.
     */
    public void validateFieldForSetField(CallContext context, Form form, Field field, Field existingField, FieldSetCriteria criteria, Map<Integer, Field> newFields) throws ARException {
        String formName = form.getName();
        int fieldId = field.getId();
        validateFormTypeForCreateSetDelete(form);

        boolean isOverlayField = existingField.isOverlayPropertySet(2);
        // On an archive shadow form, the archive audit entry and archive create date fields skip
        // the granular overlay transition, even when they are overlaid.
        boolean isArchiveSpecialFields = form.isArchiveShadowForm() && ((field.getId()== ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()) || (field.getId() == ReservedFieldId.ARCHIVE_CREATE_DATE.id()));

        if( isOverlayField && !isArchiveSpecialFields ) {
            verifyGranularOverlayTransition(context, existingField, field, criteria);
        }

        // A field used in a sort list (own or overlay) cannot become unlimited in length
        if (criteria.shouldSetFieldLimit() && field instanceof CharacterField) {
            CharacterField charField = (CharacterField) field;
            // Only a change from a limited length to 0 (unlimited) is checked here. A field that
            // was already unlimited is not rejected, even if it is sorted on.
            if (charField.getMaxLength() == 0 && ((CharacterField) existingField).getMaxLength()!=0) {
                List<SortInfo> sortList = form.getSortInfos();
                if (sortList != null) {
                    for (SortInfo s : sortList) {
                        if (s.getFieldId() == field.getId())
                            throw new ARException(2, 129,
                                    ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), "This field is added in Sort List, its input length cannot be unlimited"));
                    }
                }

                // Every overlay of this form is treated as a Form, and its sort list also blocks
                // the change.
                Map<Integer, MetadataInfo> overlays = form.getOverlayObjects();
                if (overlays != null) {
                    for (MetadataInfo overlay : overlays.values()) {
                        List<SortInfo> overlaidSortList = ((Form)overlay).getSortInfos();
                        if (overlaidSortList != null) {
                            for (SortInfo s : overlaidSortList) {
                                if (s.getFieldId() == field.getId())
                                    throw new ARException(2, 129,
                                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), "This field is added in Overlay Sort List, its input length cannot be unlimited"));
                            }
                        }
                    }
                }
            }
        }

        // Both masks are computed once, here, so the join block and the field-limit block compare
        // the same values.
        int newFTSOption = FTSUtil.getFullTextOptionAsMask(field);
        int oldFTSOption = FTSUtil.getFullTextOptionAsMask(existingField);
        if ((form.getFormType() == Form.FormType.JOIN)) {
            FieldMapping fm = existingField.getFieldMap();
            // For join-mapped fields other than Request ID, these properties are dropped from the
            // request by clearing their flags instead of failing it. A full-text change still
            // raises FTS_PROPS when the limit is being set.
            if ((fm != null) && (fm.getMappingType() == FieldMapping.MappingType.JOIN) && (fieldId != CoreField.REQUEST_ID.id())) {
                    if (criteria.shouldSetFieldLimit() && (oldFTSOption != newFTSOption))
                        criteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, true);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, false);

                criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, false);
            }
        }

        // The overlay group of the existing field is not checked when the request only sets the
        // display instance list.
        if (!shouldOnlySetDisplayInstanceList(criteria)) {
            verifyExistingObjectOverlayGroup(context, existingField, 314);
        }

        verifyOverlayPropertyOnSet(field.getServerManagedProperties(), existingField.getServerManagedProperties());

        verifyShadowFieldOnSet(context, form, field, existingField, criteria);

        if (criteria.shouldSetNewName())
        {
            String newFieldName = field.getName();

            // A new name is verified only for non-overlay fields whose name is non-empty and
            // different. Otherwise NEWNAME is cleared, except on Rx definitions, where the flag is
            // left as it was.
            if (!isOverlayField && !isEmptyString(newFieldName) && !newFieldName.equals(existingField.getName()))
            {
                verifyFieldName(form, fieldId, newFieldName);
            } else if (!form.isRxDefinition()) {
                // Resetting flag for overlay fields or if changed name is empty or same name
                criteria.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, false);
            }
        }

        if (criteria.shouldSetAuditOption())
        {
            if (form.hasAuditShadowForm()) {
                verifyShadowFieldAuditOption(form, field);
            }
        }

        if (criteria.shouldSetCreateMode())
        {
            verifyFieldCreateMode(formName, field.getName(), field.getCreateMode());
        }

        if (criteria.shouldSetFieldMapping()) {
            verifyFieldMappingOnSet(context, form, field, existingField, criteria, isOverlayField);
        }

        if (criteria.shouldSetOption()) {
            verifyFieldOption(form, field);
            Field.FieldOption existingFieldOption = existingField.getFieldOption();
            verifyFieldOptionOnSet(form, field, existingFieldOption);
        }
        //always update field option using field option mapping even if the user has not set the above field option.
        updateFieldOption(context, form, field);

        // Read before the limit checks so that, for a DataField, the default is tested against the
        // new limit when the default itself is not part of the request.
        Value defaultVal = field.getDefaultValue();
        if (criteria.shouldSetFieldLimit()) {

            if (oldFTSOption != newFTSOption) {
                criteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, true);
            }
            verifyFieldLimit(context, field, form);
            if (field instanceof CharacterField) {
                verifyFieldCharLimitOnSet(context, field, existingField, form);
            } else if (field instanceof ColumnField) {
                verifyFieldColumnAssociationOnSet(field, existingField, form);
            } else if (field instanceof DataField) {
                // When the default value is also being set, the check is left to
                // verifyFieldDefaultValueOnSet below.
                if (!criteria.shouldSetDefaultValue()) {
                    /*
                     * Need to check to validate if the default value is valid
                     * or not in each case.
                     */
                    if (defaultVal != null) {
                        ((DataField) field).checkValueAgainstFieldLimit(
                                defaultVal);
                    }
                }
            } else if (field instanceof TableField) {
                // Only tables indexed for MFS have their qualifier checked. ObjectUtils.equals
                // treats two nulls as equal, so validation runs only when the qualifier changed to
                // a non-null value.
                if (FTSUtil.isTableIndexForMFS(field)) {
                    TableField oldTF = (TableField) existingField;
                    TableField newTF = (TableField) field;
                                Qualification oldQaul = oldTF.getQualifier();
                                Qualification newQual = newTF.getQualifier();
                    boolean didQualChange = false;
                                if (!ObjectUtils.equals(oldQaul, newQual)) {
                        didQualChange = true;
                    }
                    if (didQualChange && (newQual != null)) {
                                // If the user removes the qualifier it does not matter
                        FTSUtil.validateTableQualifierForFTS(formRepository, form, field);
                    }
                }
            }
            // Any full-text option on a field of the MFS form is rejected. On other forms, turning
            // full-text off is rejected while the field is a weight relevancy field.
            if ((newFTSOption != 0) && MFSServiceImpl.getMFSformName().equals(form.getName())) {
                // Full-text indexing is not allowed on fields of the MFS form.
                throw new ARException(2, 129,
                        ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            } else if ((oldFTSOption != newFTSOption) && newFTSOption == 0) {
                if (FTSUtil.isWeightRelevancyField(form, field.getId())) {
                    throw new ARException(2, 876,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
                }
            }
        }

        // The default is checked whenever the default or the limit changes. With a limit change,
        // the chosen default (new or existing) is checked against the new field. With only a
        // default change, null is passed in place of the new field.
        if (criteria.shouldSetDefaultValue() || criteria.shouldSetFieldLimit()) {
            Value locDefaultValue = criteria.shouldSetDefaultValue() ? defaultVal : existingField.getDefaultValue();
            if (criteria.shouldSetFieldLimit()) {
                verifyFieldDefaultValueOnSet(context, form, field, existingField, locDefaultValue);
            } else {
                verifyFieldDefaultValueOnSet(context, form, null, existingField, locDefaultValue);
            }
        }

        if (criteria.shouldSetPermission())
        {
            // On import the owner-based permission check is skipped, but the group permissions are
            // still verified.
            if (!context.isImport()) {
                verifyObjectPermissionsWithOwner(context, form, field);
            }
            verifyPermissions(context, field.getPermissions());
        }

        if (criteria.shouldSetDisplayInstanceList())
        {
            verifyFieldDisplayInstances(context, form, field, existingField, criteria);
        }

        if (criteria.shouldSetOwner())
        {
            // An empty owner clears OWNER, so the request does not change the owner.
            if (isEmptyString(field.getOwner())) {
                criteria.setParameter(FieldSetCriteria.ParameterIndex.OWNER, false);
            }
        }

        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, form, field, existingField, criteria, newFields);
        }
    }

    /**
     * True only when a progressive view's display properties for the field differ from the stored
     * ones (including one side being null), the client is not D2P, ARMigrator or ObjStoreSync, and
     * the client does not support progressive views or they are disabled in configuration.
     */
    private boolean isPropChangedInProgressiveView(CallContext context, Vui v, DisplayPropertyMap vuiIdDispProp, DisplayPropertyMap existingDisplayPropMap) {

        if ((v.getVuiType() == VuiType.PROGRESSIVE && ((existingDisplayPropMap == null && vuiIdDispProp != null)
                || (existingDisplayPropMap != null && vuiIdDispProp == null)
                || (existingDisplayPropMap != null && !existingDisplayPropMap.equals(vuiIdDispProp))))
                && (!context.getClientType().equals(PredefinedClientType.D2P))
                && (! context.getClientType().equals(PredefinedClientType.ARMigrator))
                && (! context.getClientType().equals(PredefinedClientType.ObjStoreSync))
                && (!context.isProgressiveViewSupported() || !commonConfiguration.isEnableProgressiveViews())) {
            return true;

        }
        return false;
    }

    /**
     * On Rx definitions the Record ID field must carry exactly one permission: group 0 with VIEW.
     * Any other set, including null, is replaced, with a message added outside import.
     */
    private void enforcePublicPermissionOnSpecialFields(CallContext context, Form form, Field field) {

        if (field.getId() == ReservedFieldId.RECORD_ID.id() && form.isRxDefinition()) {

            Collection<PermissionItem<FieldPermissionLevel>> expectedFieldPerm = new java.util.HashSet<PermissionItem<FieldPermissionLevel>>();
            expectedFieldPerm.add(new PermissionItemImpl<FieldPermissionLevel>(0, FieldPermissionLevel.VIEW));

            Collection<PermissionItem<FieldPermissionLevel>> permissions = field.getPermissions();

            if (permissions == null || !CollectionUtils.isEqualCollection(expectedFieldPerm, permissions)) {

                if (!context.isImport()) {
                    context.addMessage(8639, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
                }
                field.setPermissions(expectedFieldPerm);
            }
        }
    }

    /**
     * The new overlay type is derived only when both the extend and inherit masks are present.
     * Otherwise newType stays null and the transition is evaluated against null.
     */
    private void verifyGranularOverlayTransition(CallContext context, Field existingField, Field newField, FieldSetCriteria criteria) {
        /*
         * The new overlay type is derived from the extend/inherit masks, which are
         * only taken into account when the property list is being updated.
         */
        Value newExtendMask=null,newInheritMask=null;

        if (criteria.shouldSetPropertyList()) {
            PropertyMap newPropMap = newField.getProperties();

            newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        }

        // The parent is used only when the transition copies its permissions.
        Field parent = (Field) ((MetadataDefImpl) existingField).getParentDef();
        GranularOverlayType existingType = existingField.getPermissionGranularOverlayType();
        GranularOverlayType newType = null;
        if(newExtendMask!=null && newInheritMask != null){
            newType =  ((FieldImpl) existingField).getPermissionGranularOverlayType(Long.valueOf(newExtendMask.getLongValue()), Long.valueOf(newInheritMask.getLongValue()));
        }
        int transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetPermission());
        // Modify newField directly.

        switch(transVal)
        {
            // Value 1 forces PERMISSION on and clears the new field's permissions.
            case 1:
                    criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
                    newField.setPermissions(null);
                    break;
            // Value 2 forces PERMISSION on and copies the parent's full permissions. Outside
            // import they are filtered through setPermissions.
            case 2:
                    criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
                    // get the permissions of the base object
                    newField.setPermissions(context.isImport()? parent.getFullPermissions(): setPermissions(parent.getFullPermissions()));
                    break;
            // Value 4 clears PERMISSION, so permissions in the request are ignored. Any other
            // value leaves criteria and field unchanged.
            case 4:
                    criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
                    break;
            default:
                    break;
        }
    }

    /**
     * Returns a new list with only the items whose group id is non-negative and resolves to a
     * group. A lookup ARException drops the item instead of failing. Null input gives null, empty
     * input gives an empty list. Example: for groups 3, -1 and 40, where 40 is not found, only 3
     * is kept.
     */
    protected Collection<PermissionItem<FieldPermissionLevel>> setPermissions(Collection<PermissionItem<FieldPermissionLevel>> fieldPermissions) {
        if( fieldPermissions == null)
        {
            return null;
        }

        List<PermissionItem<FieldPermissionLevel>> newFieldPermissions = new ArrayList<PermissionItem<FieldPermissionLevel>>(fieldPermissions.size());

        for (PermissionItem<FieldPermissionLevel> permItem : fieldPermissions) {
            int groupId = permItem.getGroupId();

            if(groupId < 0)
                    continue;

            Group group;

            try
            {
                    group = accessControlUtil.getGroupService().getGroupById(groupId);
            }catch(ARException e)
            {
                    group = null;
            }
            if(group != null)
                    newFieldPermissions.add(permItem);
        }
        return newFieldPermissions;
    }

    /**
     * Missing and overlay-mismatched ids are collected over the whole set and reported together,
     * missing ones first. Shadow, weight relevancy and progressive view errors throw on the first
     * field that hits them.
     */
    @Override
    public void validateDeleteFields(CallContext context, String formName,
            Set<Integer> ids, DeleteOptions deleteOptions) throws ARException {
    	int userOverlayGroup = context.getOverlayGroup();
    	Form form = formRepository.get(formName);
        validateFormTypeForCreateSetDelete(form);
    	boolean isShadowForm = form.isShadowForm();
    	Field field;

    	List<Integer> nonExistingFields = new ArrayList<Integer>();
    	List<Integer> overlayMismatchFields = new ArrayList<Integer>();
    	for (int id: ids)
    	{
    		// The overlay group -2 matches every field, so it skips the mismatch check.
    		field = formRepository.getFieldFullModeAware(form, id);
    		if (field==null)
    		{
    			nonExistingFields.add(id);
    		} else if ((field.getOverlayGroupId()!=userOverlayGroup) && (userOverlayGroup!=-2))		// -2 gives access to all overlay groups
            {
                overlayMismatchFields.add(id);
            } else if (isShadowForm && field.isShadowDataType() && !deleteOptions.forceDelete() && !deleteOptions.shadowDelete()
                    && !field.isOverlayPropertySet(2) && !associationFieldOnAuditForm(field)) {
                throw new ARException(2, 8989, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id));
            } else {
                // validations for shadow and regular delete
                if (!deleteOptions.forceDelete() && FTSUtil.isWeightRelevancyField(form, field.getId())) {
                    throw new ARException(2, 878,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id));
                }

                FieldDisplayPropertyMap fieldDisplayPropMap = field.getDisplayInstance();
                if (fieldDisplayPropMap != null && !fieldDisplayPropMap.isEmpty()) {
                    // isOnlyPV stays true only if every view holding the field refuses the
                    // operation, and then the delete is rejected. If any view allows it, the
                    // collected text becomes a warning and the delete goes on.
                    boolean isOnlyPV = true;
                    StringBuilder errMsg = new StringBuilder();


                    for (Map.Entry<Integer, DisplayPropertyMap> dispPropMap : fieldDisplayPropMap.entrySet()) {
                        Vui v = form.getVui(dispPropMap.getKey());
                        if (isVuiOperationNotAllowed(context, v))
                            errMsg.append(ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), field.getName()) + "\n");
                        else
                            isOnlyPV = false;
                    }

                    if (errMsg.length() > 0) {
                        if (isOnlyPV) {
                            if (!context.isProgressiveViewSupported()) {
                                errMsg.append("You can delete fields from Progressive Views only in client version 20.08 (9.1.11) or later. ");
                            } else if (!commonConfiguration.isEnableProgressiveViews()) {
                                errMsg.append("You can delete fields from Progressive Views only when CCS param is enabled.");
                            }
                            throw new ARException(2, 458, errMsg.toString());
                        } else {
                            if (!context.isProgressiveViewSupported()) {
                                errMsg.append("Fields are deleted from Non-Progressive and Progressive Views. Please use client version 20.08 (9.1.11) or later. ");
                            } else if (!commonConfiguration.isEnableProgressiveViews()) {
                                errMsg.append("Fields are deleted from Non-Progressive and Progressive Views. Please set the CCS param to enable it. ");
                            }
                            context.addMessage(1, 458, errMsg.toString());
                        }
                    }
                }
            }
    	}
    	if (nonExistingFields.size() > 0) //Report the list at once
    	{
    		String errMsg = ARMessageFormatter.createFormFieldsErrMsg(formName, nonExistingFields);
    		throw new ARException(2, 314, errMsg + " (overlayGroup " + userOverlayGroup + ")");
    	}
    	if (overlayMismatchFields.size() > 0) //Report the list at once
    	{
    		String errMsg = ARMessageFormatter.createFormFieldsErrMsg(formName, overlayMismatchFields);
    		throw new ARException(2, 8865, errMsg + " (overlayGroup " + userOverlayGroup + ")");
    	}

    	// Status History cannot be deleted on its own. Deleting it together with Status in the
    	// same request passes.
    	if (ids.contains(ReservedFieldId.CORE_STATUS_HISTORY.id()) && !ids.contains(ReservedFieldId.CORE_STATUS.id()))
    	{
    		throw new ARException(2, 157,
    				ARMessageFormatter.createFormAndFieldIdErrMsg(formName, ReservedFieldId.CORE_STATUS_HISTORY.id()));
    	}

    	// Reached only after every check above has passed.
    	processVendorsInJoin(form);
    }

    /**
     * Performs no checks, so every get request passes.
     */
    @Override
    public void validateGetField(CallContext context, String formName, int fieldId) throws ARException {
    }

    @Override
    public void validateGetFieldIds(CallContext context, String formName,
            int fieldTypeMask, int changedSince) throws ARException {
    }

    /**
     * True only for a deprecated core field id whose data type matches. The related-to field also
     * needs a non-zero length no greater than the core maximum for its length units. Any other id
     * returns false.
     */
    private boolean isValidDeprecatedCoreField(Field field)
    {
        // Get the field id
        int fId = field.getId();

        // Get the data type
        DataType fDataType = field.getDataType();

        // Get the deprecated core field for the id
        DeprecatedCoreField dcField = DeprecatedCoreField.getDeprecatedCoreFieldById(fId);

        // The field must be a core field and valid
        // -- verify against the corresponding deprecated core field attributes
        if (dcField != null)
        {
            // create data type must be the same
            DataType dt = dcField.getDataType();
            if ((dt == null) || (fDataType == null) || (dt != fDataType))
            {
                return false;
            }

            //  the related-to core field must be within a maximum char length
            int dCoreFieldId = ReservedFieldId.DEPRECATED_CORE_RELATED_TO.id();
            if (fId == dCoreFieldId)
            {
                FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
                int requestedLen = ((CharacterField)field).getMaxLength();
                int maximumLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits,
                        DeprecatedCoreField.CharFieldLength.AR_CORE_RELATED_TO.length());

                // A length of 0 is refused as well as one above the maximum.
                if (requestedLen == 0 || requestedLen > maximumLen)
                {
                    return false;
                }
            }
            // else, it is valid
            return true;
        }
        // non deprecated core fields are checked based on the field id -- they return false
        return false;
    }

    /**
     * The archive definition of an overlay form must match that of its parent form.
     */
    private void verifyCanSetArchiveInfoOnOverlayForm(CallContext context, Form overlayForm, Form parentForm) throws ARException {
        // Nothing to compare when either form is missing or the parent has no archive info.
        if (overlayForm == null || parentForm == null || parentForm.getArchiveInfo() == null) {
            return;
        }

        // Empty or equivalent
        ArchiveSourceDef overlayArchive = overlayForm.getArchiveSourceDef();
        ArchiveSourceDef parentArchive = parentForm.getArchiveSourceDef();
        if (equalsArchiveInfoForOverlayForm(parentArchive, overlayArchive)) {
            return;
        }

        // not equal, but allowed for import
        if (context.isImport() && (parentArchive != null)) {
            overlayForm.setArchiveSourceDef(parentArchive);
            if (overlayArchive != null) {
                String message = String.format("Incompatible overlay archive definition ignored(%s)", parentForm.getName());
                context.addMessage(1, 8859, message);
            }
            return;
        }
        String message = String.format("Modify Form Archive(%s)", parentForm.getName());
        throw new ARException(2, 8859, message);
    }
}
