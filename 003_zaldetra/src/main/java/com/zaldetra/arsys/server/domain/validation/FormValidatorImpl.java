package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Validator for form definitions: permission clean-up for form and field owners,
 * granular overlay mask handling, restriction property checks, full-text search
 * field checks and VUI overlay field validation.
 */
public class FormValidatorImpl extends MetadataDefValidatorImpl
        implements FormValidator
{

    /*
     * --------------------------------------------------- Private Members ---------------------------------------------------
     */

    private final AssociationRepository associationRepository;
    private final OverlayGroupService overlayGroupService;
    private final SystemFormService   systemFormService;
    private final FTSService          ftsService;
    private final AccessControlUtil   accessControlUtil;
    private CommonConfiguration       commonConfiguration            = null;

    // Maximum integer value.
    public static final int MAX_INTEGER_LIMIT              = 2147483647;
    public static final int MAX_FIELD_LENGTH_ALLOWED       = 536870911;

    /*
     * --------------------------------------------------- Constructors ---------------------------------------------------
     */

    public FormValidatorImpl(FormRepository formRepository, ContainerRepository containerRepository, AssociationRepository assnRepository, KeywordEvaluator keywordEvaluator, OverlayGroupService overlayGroupService, SystemFormService systemFormService, FTSService ftsService,
            AccessControlUtil accessControlUtil, SQLHelper sqlHelper, Configurator configurator) {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        associationRepository = assnRepository;
        this.overlayGroupService = overlayGroupService;
        this.systemFormService = systemFormService;
        this.ftsService = ftsService;
        this.accessControlUtil = accessControlUtil;
        try {
        	commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
        }
        catch (ARException e1) {
        	//ignore.Common configuration will be null automatically in such case
        }
        setOverlayGroupService(overlayGroupService);
    }

    private void verifyObjectPermissionsWithOwner(CallContext validationContext, Form form, Form existingForm)
    {
        // On create there is no existing form, so the incoming form's application owner decides.
        Form currentForm = existingForm;
        Collection<PermissionItem<FormPermissionLevel>> permissions = form.getPermissions();
        // A null or empty permission list returns without any message.
        if (CollectionUtils.isEmpty(permissions)) {
            return;
        }

        int errNum = 0;
        if (currentForm == null)
            currentForm = form;

        // remove roles (negative group ids) if the form has no application owner
        boolean removeRole = (currentForm.getAppOwner() == 0);
        if (!removeRole) {
            return;
        }

        // else
        int origPermissionListSize = permissions.size();

        // Removal goes through the iterator so the collection can be changed while it is walked.
        Iterator<PermissionItem<FormPermissionLevel>> itr = permissions.iterator();
        while (itr.hasNext()) {
            PermissionItem<FormPermissionLevel> perm = itr.next();
            int groupId = perm.getGroupId();
            if (removeRole && groupId < 0) {
                itr.remove();
            }
        }

        // report a message if any permission was removed
        if (origPermissionListSize > permissions.size()) {
            if (removeRole)
                errNum = 8985;
        }

        // At most one 8985 message per form, however many entries were removed, and none when
        // nothing was removed.
        if (errNum != 0) {
            final String msg = ARMessageFormatter.createFormErrMsg(form.getName());
            validationContext.addMessage(errNum, msg);
        }
    }

    /**
     * Field permissions are pruned by the application owner of the form passed in, not of any
     * existing form.
     */
    private void verifyObjectPermissionsWithOwner(ValidationContext validationContext,
                                                 Form form, Field field)
    {
        Collection<PermissionItem<FieldPermissionLevel>> permissions = field.getPermissions();

        if (CollectionUtils.isEmpty(permissions)) {
            return;
        }

        int errNum = 0;


        // remove roles (negative group ids) if the form has no application owner
        boolean removeRole = (form.getAppOwner() == 0);
        if (!removeRole) {
            return;
        }
        // else
        int origPermissionListSize = permissions.size();

        Iterator<PermissionItem<FieldPermissionLevel>> itr = permissions.iterator();
        while (itr.hasNext()) {
            PermissionItem<FieldPermissionLevel> perm = itr.next();
            int groupId = perm.getGroupId();
            if (removeRole && groupId < 0) {
                itr.remove();
            }
        }

        // report a message if any permission was removed
        if (origPermissionListSize > permissions.size()) {
            if (removeRole)
                errNum = 8985;
        }

        // One message for the field when any of its entries were removed.
        if (errNum != 0) {
            String msg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(),
                                                                       field.getId());
            validationContext.addMessage(errNum, msg);
        }
    }

    private boolean isUniqueWebAlias(Form form)
    {
        if (form.getWebAlias().length() == 0)
            return true;
        return true;
    }

    private void verifyFormGranularOverlayMask(Form form, Form existingForm) throws ARException
    {
        ObjectPropertyMap objectProperties = form.getProperties();
        Value val;
        long origInheritMask = 0;
        long origExtendMask = 0;
        long inheritMask;
        long extendMask;

        // A missing mask property, or one with a null value, counts as 0.
        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        if (val != null && val.getValue() != null) {
            origInheritMask = val.getLongValue();
        }

        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if (val != null && val.getValue() != null) {
            origExtendMask = val.getLongValue();
        }

        inheritMask = origInheritMask;
        extendMask = origExtendMask;

        // join forms always inherit bit 4; other forms extend bits 4 and 16
        // unless they are already extended or inherited

        if (existingForm != null && existingForm.getFormType() == Form.FormType.JOIN) {
            // The XOR only clears bit 4 because the guard above proved it set; XOR on an unset bit
            // would set it instead.
            if ((extendMask & 4L) == 4L) {
                extendMask = extendMask ^ 4L;
            }
            if ((inheritMask & 4L) != 4L) {
                inheritMask = inheritMask | 4L;
            }
        } else {
            // Bit 4 is added to the extend mask only when neither mask holds it, so a form that
            // already inherits bit 4 keeps inheriting it. Example: inherit 0 and extend 0 end as
            // extend 0x14 (20) after this check and the next.
            if (((extendMask & 4L) != 4L) && ((inheritMask & 4L) != 4L)) {
                extendMask = extendMask | 4L;
            }

            // Bit 0x10 follows the same rule independently of bit 4, so inherit 4 with extend 0
            // ends as extend 0x10 (16).
            if (((extendMask & 0x10L) != 16L) && ((inheritMask & 0x10L) != 16L)) {
                extendMask = extendMask | 0x10L;
            }
        }

        // A mask property is written back only when a bit was changed, so unchanged masks keep
        // their original stored value.
        if (inheritMask != origInheritMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(Long.valueOf(inheritMask), DataType.BITMASK));
        }
        if (extendMask != origExtendMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(Long.valueOf(extendMask), DataType.BITMASK));
        }

        // validate the resulting masks
        validateGranularOverlayMask(Long.valueOf(extendMask), Long.valueOf(inheritMask), MetadataType.FORM);
    }

    @Override
    public void removeGranularOverlayMaskForNonOverlay(PropertyMap objProps)
    {
        // A null map is ignored; absent mask properties are left as they are.
        if (objProps != null) {
            if (objProps.containsKey(ObjectPropertyName.OVERLAY_INHERIT_MASK)) {
                objProps.remove(ObjectPropertyName.OVERLAY_INHERIT_MASK);
            }
            if (objProps.containsKey(ObjectPropertyName.OVERLAY_EXTEND_MASK)) {
                objProps.remove(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            }
        }
    }

    @Override
    protected void verifyObjectProperties(CallContext context, MetadataDef newDef, MetadataDef existingDef) throws ARException
    {
        // The internal flag check needs an existing definition, so it runs only on updates; the
        // developer id check always runs.
        if (existingDef != null) {
            verifySetInternalObjectProperty(existingDef, newDef);
        }
        verifyAndSetDeveloperId(context, newDef);
    }

    /**
     * Rejects a change of the internal flag when overlay property bit 2 is set on the new object.
     *
     * @param existingObject
     * @param newObject
     * @throws ARException
     */
    private void verifySetInternalObjectProperty(MetadataDef existingObject, MetadataDef newObject) throws ARException
    {
        if (existingObject.isInternal() != newObject.isInternal() && (newObject.getOverlayProperty() & 2) != 0) {
            // assert property internal is not allowed to modify
            throw new ARException(2, 8859, " cannot update internal object property ");
        }
    }

    /**
     * Runs the generic property checks first, then the form-specific checks, and leaves the
     * overlay mask handling for the end.
     */
    private void verifyObjectProperties(CallContext context,
                                        Form form,
                                        Form existingForm,
                                        FormSetCriteria setCriteria) throws ARException
    {
        verifyObjectProperties(context, form, existingForm);
        ObjectPropertyMap props = form.getProperties();
        // With no properties, every check below is skipped, including FTS, block size and overlay
        // masks; the generic checks above still run.
        if (props == null)
            return;

        Map<WeightedFieldType, Integer> weightedRelevancyFields = FTSUtil.getWeightRelevancyFieldMap(form);

        if (weightedRelevancyFields != null) {
            validateRelevacyFields(form, existingForm, weightedRelevancyFields);
        }

        verifyCustomDefnRestrictionProperties(context, form, existingForm);
        if(existingForm != null){
        	// Only the change from not admin-only to admin-only is checked; clearing the flag or
        	// keeping it set passes.
        	if (!existingForm.isSaaSAdminOnly() && form.isSaaSAdminOnly()){
        		if (((FormImpl) existingForm).isFieldInheritedByOtherForms()) {
	        		String message = String.format("Setting SaaS Admin property is not allowed since this form is inherited by other forms.");
	        		throw new ARException(2, 8627, message);
        		}
        	}
        	Set<FormLocator> depFormLocatorSet = new HashSet<FormLocator>();
        	// The repository fills this set for the overlay group of the call, and the set is
        	// passed to the SaaS admin check.
        	formRepository.getJoinUpLinkAsLocator(form.getName(), depFormLocatorSet, true, context.getOverlayGroup());

        	verifySaaSAdminOnlyPropertyOnSet(context, form, depFormLocatorSet);
        }

        // Web Alias should be unique
        if (isUniqueWebAlias(form) == false) {
            // remove web alias from object properties
            props.remove(ObjectPropertyName.FORM_NAME_WEB_ALIAS);
        }

        // Clamps the block size into 0..15000. Example: -5 becomes 0, 20000 becomes 15000, and 300
        // is kept.
        int nextIdSize = form.getNextIdBlockObjectProperty();
        if (nextIdSize < 0) {
            props.put(ObjectPropertyName.NEXT_ID_BLOCK_SIZE, new ValueImpl(0));
        }
        else if (nextIdSize > 15000) {
            props.put(ObjectPropertyName.NEXT_ID_BLOCK_SIZE, new ValueImpl(15000));
        }

        boolean isRxDefinition = form.isRxDefinition();
        // Dynamic permission checks run for imports, updates and Rx definitions; a plain non-Rx
        // create skips them.
        if (context.isImport() || existingForm != null || isRxDefinition) {
            validateDynamicPermissionToAncestorProperty(context, form, existingForm, isRxDefinition);
            validateDynamicPermissionToDescendantProperty(context, form, existingForm, isRxDefinition);
        }

        if (props.hasSearchableObjProp()) {
            // Only searchable property names are kept in this map before their data types are
            // checked; the results go into the server-managed properties.
            ObjectPropertyMap searchableObjProps = new ObjectPropertyMap(props);
            searchableObjProps.keySet().retainAll(ObjectPropertyMap.getSearchableObjPropertyNames());

            form.getServerManagedProperties().putAll(super.verifyObjectPropertyDataType(searchableObjProps));
        }

        // FTS scan properties need a Modified Date field on the form
        if ((ftsService != null) && FTSUtil.isFTScanPropSetOnForm(form)) {
            Form formToUseForValidation = form;
            // When this call does not set fields, the stored field list stays as it was, so the
            // existing form is the one checked for a modified date field.
            if (existingForm != null && (setCriteria.shouldSetFields() == false)) {
                formToUseForValidation = existingForm;
            }
            if (formToUseForValidation instanceof JoinForm) {
                // join forms need at least one modified date field from their member forms
                List<Integer> modifiedFieldIds = ftsService.getModifiedDateFieldIDs((JoinForm) formToUseForValidation);
                // 686 is added as a message and does not stop validation.
                if (modifiedFieldIds.isEmpty()) {
                    // message expects form name only
                    context.addMessage(686, formToUseForValidation.getName());
                }
            } else if (formToUseForValidation != null && (formToUseForValidation.containsField(ReservedFieldId.CORE_MODIFIED_DATE.id()) == false)) {
                // message expects form name only
                context.addMessage(686, formToUseForValidation.getName());
            }//else no match.. OK
        }

        // mark the criteria when non-cumulative FTS properties are changed
        if ((setCriteria != null) && setCriteria.shouldSetPropertyList()) {
            ObjectPropertyMap newFtsProps = form.getFTSNonCumulativeProperties();
            ObjectPropertyMap oldFtsProps = existingForm.getFTSNonCumulativeProperties();

            if (!newFtsProps.equals(oldFtsProps)) {
                // For an overlay, entries that are unset or zero in both this form and its parent
                // are dropped before comparing, so an Integer 0 here against an absent parent
                // entry is not a difference.
                if (existingForm.isOverlayPropertySet(2)) {
                    // compare against the parent definition
                    Form parent = (Form) ((FormImpl) existingForm).getParentDef();
                    ObjectPropertyMap parentFtsProps = parent.getFTSNonCumulativeProperties();

                    for (ObjectPropertyName propertyName : ObjectPropertyMap.getFTScanObjPropertyNames()) {
                        Value newValue = newFtsProps.get(propertyName);
                        Value parentValue = parentFtsProps.get(propertyName);
                        // drop the property if it is unset or 0 in both this form and the parent
                        if ((newValue == null || newValue.getValue() == null || newValue.getValue().equals(new Integer(0)) || newValue.getValue().equals(new Long(0)))
                        && (parentValue == null || parentValue.getValue() == null || parentValue.getValue().equals(new Integer(0)) || parentValue.getValue().equals(new Long(0)))) {
                            newFtsProps.remove(propertyName);
                            parentFtsProps = parentFtsProps.clone();
                            parentFtsProps.remove(propertyName);
                        }
                    }
                    // The overlay must match the parent only when the parent has at least one
                    // non-zero, non-empty value; otherwise any change is accepted.
                    if (this.isFormFTSNonCumulativePropSet(parentFtsProps)) {
                        if (!newFtsProps.equals(parentFtsProps)) {
                            throw new ARException(2, 8859, existingForm.getName() + " FTS");
                        }
                    }
                }

                // The flag is set on any difference, including one that passed the parent
                // comparison above.
                setCriteria.setParameter(FormSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
            }
        }

        // granular overlay masks are kept only when overlay property bit 2 is set
        if (((existingForm != null && existingForm.isOverlayPropertySet(2)) || form.isOverlayPropertySet(2))) {
            // The masks are normalized when either the existing or the new form has overlay
            // property bit 2; otherwise both mask properties are removed.
            verifyFormGranularOverlayMask(form, existingForm);
        } else {
            removeGranularOverlayMaskForNonOverlay(props);
        }
    }

    private void  validateDynamicPermissionToAncestorProperty(CallContext context, Form newForm,
                                                              Form oldForm, boolean isRxDefinition) throws ARException {
        validateDynamicPermissionProperty(context, newForm, oldForm, isRxDefinition, true);
    }

    private void  validateDynamicPermissionToDescendantProperty(CallContext context, Form newForm,
                                                                Form oldForm, boolean isRxDefinition) throws ARException {
        validateDynamicPermissionProperty(context, newForm, oldForm, isRxDefinition, false);
    }

    private void validateDynamicPermissionProperty(CallContext context, Form newForm,
                                                   Form oldForm,
                                                   boolean isRxDefinition, boolean isAncestor) throws ARException {
        // Each entry holds the child field id at index 0 and the parent field id at index 1.
        List<Integer[]> formDynamicGroups = isAncestor ? accessControlUtil.getFormDynamicGroupsToAncestor(newForm)
        : accessControlUtil.getFormDynamicGroupsToDescendant(newForm);
        if (formDynamicGroups.isEmpty()) {
            return;
        }

        // Messages are added rather than thrown, one for each missing id, so an id missing from
        // two groups is reported twice.
        int errorCode = isAncestor ? 3202
                                   : 3204;
        Set<Integer> fieldIds = new HashSet<>();
        fieldIds.addAll(newForm.getUnmodifiableFields().keySet());
        // On an update of a non-Rx form, fields of the old form also count as present; Rx
        // definitions need the field in the new form.
        if (oldForm != null && !isRxDefinition) {
            fieldIds.addAll(oldForm.getUnmodifiableFields().keySet());
        }
        for (Integer[] dynamicGroup : formDynamicGroups) {
            Integer childFieldId = dynamicGroup[0];
            Integer parentFieldId = dynamicGroup[1];
            if (!fieldIds.contains(childFieldId)) {
                context.addMessage(1, errorCode, ARMessageFormatter.createFormAndIdErrMsg(newForm.getName(), childFieldId.intValue()));
            }
            if (!fieldIds.contains(parentFieldId)) {
                context.addMessage(1, errorCode, ARMessageFormatter.createFormAndIdErrMsg(newForm.getName(), parentFieldId.intValue()));
            }
        }
    }

    protected void verifyCustomDefnRestrictionProperties(CallContext context, Form newForm, Form existingForm) throws ARException
    {
        //Verify restriction object properties
        boolean propsExist = verifyRestrictionProperties(context, newForm, existingForm, ObjectPropertyMap.CUSTOM_DEFINITION_RESTRICTION_PROPS);
        // The mask must lie in 0..7, the three low bits.
        if(propsExist){
            ObjectPropertyMap objectProperties = newForm.getProperties();
            Value val;
            long restrictionValue;

            val = objectProperties.getProperty(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);
            if (val != null && val.getValue() != null)
            {
                restrictionValue = val.getLongValue();
                // check range of values
                verifyMaskMinMaxValue(restrictionValue, 0L, 7L, "Restrict custom definitions mask");
            }
        }
    }

    protected void verifyFormOperationRestrictionProperties(CallContext context, MetadataDef newForm, MetadataDef existingForm ) throws ARException
    {
        verifyOperationRestrictionProperties(context, newForm, existingForm);
        long restrictionValue;
        ObjectPropertyMap objectProperties = newForm.getProperties();
        // A form without properties returns after the operation restriction check.
        if(objectProperties == null){
        	return;
        }
        Value val = objectProperties.getProperty(ObjectPropertyName.RESTRICT_CHILD_DEFINITIONS_OPERATIONS);
        if (val != null && val.getValue() != null)
        {
            restrictionValue = val.getLongValue();
            // check range of values
            verifyMaskMinMaxValue(restrictionValue, 0L, 7L, "Restrict child definition operation mask");
        }

    }

    private void validateRelevacyFields(Form form, Form existingForm, Map<WeightedFieldType, Integer> weightedRelevancyFields) throws ARException {

        // Weighted relevancy fields are checked only for Rx definitions; other forms pass
        // unchecked.
        if (!form.isRxDefinition())
            return;

        Set<Integer> searchRelevancyValues = new HashSet<>();

        searchRelevancyValues.addAll(weightedRelevancyFields.values());

        // there should not be duplicate values
        if (searchRelevancyValues.size() != weightedRelevancyFields.size()) {
            throw new ARException(2, 879);
        }

        for (Map.Entry<WeightedFieldType, Integer> entry : weightedRelevancyFields.entrySet()) {

            Integer fieldId = entry.getValue();
            Field field = null;
            // fall back to the root field of the existing form when the new form lacks the field
            if (form.getField(fieldId.intValue()) == null) {
               	field = formRepository.getRootField(existingForm, fieldId.intValue(), true);
            }
            else {
                field = form.getField(fieldId.intValue());
            }

            // the field must have full text option bit 1 or bit 0x40 set
            if (!(field instanceof FullTextSearchAware)
                    || ((((FullTextSearchAware) field).getFullTextOptionAsMask() & 1) != 1
                        && (((FullTextSearchAware) field).getFullTextOptionAsMask() & 0x40) != 64)) {
                // A field found in neither form is null, fails the instanceof check and so also
                // gets 697.
                throw new ARException(2, 697, String.format("%s:%d", form.getName(), fieldId));
            }
        }

    }

    /**
     * Integer 0, ULONG 0 and an empty CHAR count as unset; any other non-null value counts as set.
     * Returns true on the first set property.
     */
    private boolean isFormFTSNonCumulativePropSet(ObjectPropertyMap properties) {
        for (ObjectPropertyName name : ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS) {
            Value v = properties.get(name);
            if (v != null && v.getValue() != null) {
                if ((v.getDataType() == DataType.INTEGER) && (v.getIntValue() == 0)) {
                    continue;
                }
                if ((v.getDataType() == DataType.ULONG) && (v.getLongValue() == 0L)) {
                    continue;
                }
                if ((v.getDataType() == DataType.CHAR) && v.getStringValue().length() == 0) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    private void verifyObjectProperties(CallContext context,
    		Form form,
            Vui newVui, Vui existingVui,
            VuiSetCriteria criteria) throws ARException
    {
        List<Integer> newFieldIds = null;

        // clients with api version below 19 do not send the overlay changed field list,
        // so the properties are dropped
        newFieldIds = newVui.getVuiOverlayChangedFieldList();
        boolean isNewObjPropSet = (newFieldIds != null);

        // Below client API version 19, every property of the VUI is dropped, not only the changed
        // field list.
        if (context.getClientApiVersion() < 19) {
            newVui.setProperties(null);
        } else if (isNewObjPropSet && !newVui.isOverlayPropertySet(2)) {
            // the changed field list is removed when overlay property bit 2 is not set
            ObjectPropertyMap incomingObjectPropertyMap = newVui.getProperties();
            incomingObjectPropertyMap.remove(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST);
            isNewObjPropSet = false;
        } else {
            // Also reached when the list is null; validation then has nothing to check.
            validateVuiOverlayChangedFieldList(newFieldIds, form.getUnmodifiableFields(), form.getName());
        }
    }

    private void validateVuiOverlayChangedFieldList(List<Integer> vuiChangedFields, Map<Integer, Field> fields, String formName) throws ARException
    {
        // now iterate through fields property to verify
        if (vuiChangedFields != null) {
            for(Integer fieldId : vuiChangedFields) {
                // each listed field must exist and have overlay property bit 4 set
                Field field = fields.get(fieldId);
                // The first listed field that is missing or lacks overlay bit 4 throws 8888; later
                // entries are not checked.
                if (field == null || field.isOverlayPropertySet(4) == false) {
                    String msg = ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId.intValue());
                    throw new ARException(2, 8888, msg);
                }
            }
        }
    }

}
