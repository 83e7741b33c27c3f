package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@link com.zaldetra.arsys.server.domain.service.FormService}.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener
{

    private static final Logger LOGGER = LoggerFactory.getLogger(FormServiceImpl.class);

    private final FormRepository repository;
    private Configurator configurator;
    private AssociationService associationService;

    private final MetadataValidationHandler validationHandler;
    private final FormServiceListener formServiceListenerRegistrar;

    @Override
    public void createForm(CallContext context, Form form)
            throws ARException
    {
        LOGGER.info("creating form " + form.getName());

        // The GUID is derived from the name only when absent. It is set before validation, so the
        // validator sees it.
        if (form.getGuid() == null) {
            // Set hash value for schema GUID, if it wasn't already specified.
            form.setGuid(EncodeDecodeUtil.computeHash(form.getName()));
        }

        validationHandler.validateCreateForm(context, form, configurator);

        updateMaxLengthForDynamicFields(form);

        if (form instanceof JoinForm) {
            repository.setJoinFormWithBaseFormInfo((JoinForm) form);
            // propagate SaaS admin settings to the join members.
            setSaaSAdminPropOnJoinMembers(context, (JoinForm) form);
        }

        // The listener is optional. When null, neither the before nor the after hook runs.
        if (null != formServiceListenerRegistrar) {
            formServiceListenerRegistrar.beforeCreateForm(context, form);
        }

        Date currentTime = new java.util.Date();

        String changedBy = context.getUser();

        // Set the owner.
        if (null == form.getOwner() || form.getOwner().length() == 0) {
            form.setOwner(changedBy);
        }

        // Set the default VUI.
        if (null == form.getDefaultVui() || form.getDefaultVui().length() == 0) {
            form.setDefaultVui("Default Admin View");
        }

        // Set the lastUpdateTime and lastChangedBy.
        form.setLastUpdateTime(currentTime);

        form.setLastChangedBy(changedBy);

        //Set nextFieldId

        if (0 == form.getNextFieldId()) {
            // The form starts at 536870912 only when it carries 0. setNextFieldId still runs
            // afterwards either way.
            form.setNextFieldId(536870912);
        }

        setNextFieldId(context, form);

        // A new form's entry ids always restart at 1, whatever the caller set.
        form.setNextEntryId(1);

        // A positive id already on the form marks a placeholder being replaced. That id is kept,
        // and associations are updated for the name once creation finishes.
        boolean replacingPlaceholder = false;
        if (form.getId() > 0) {
            replacingPlaceholder = true;
        } else {
            form.setId(repository.getNewId());
        }
        List<IndexInfo> indexes = form.getIndexInfos();

        if (null != indexes) {
            for (IndexInfo index : indexes)
            {
                // Only names that are null, empty or start with "I0" are regenerated. Any other
                // name is kept as given.
                if (null == index.getIndexName() ||
                        index.getIndexName().isEmpty() || index.getIndexName().startsWith("I0")) {

                    String indexName = form.getUniqueIndexName(index);
                    indexName = form.getUniqueIndexName(index, indexName);
                    index.setIndexName(indexName);
                }
            }
        }

        if (null != form.getDiary()) {
            ((DiaryListValueImpl) form.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }

        updateFormWithFieldsAndVui(form, changedBy, currentTime);

        // Inheritance runs after the form's own fields and VUI are updated.
        updateFormForFieldInheritance(context, form, changedBy, currentTime);

        if (context.isImport()) {
            // On import a unique index on the Request ID field is added here. For a shared-data
            // child form, verifyIndexesOnSharedDataForm then removes it again.
            repository.addUniqueIndexForField(form, CoreField.RECORD_ID.id());
        }

        // The copy stays the same object unless archive or audit info is present. In that case it
        // is a clone taken before either is cleared below, so the verification after creation
        // still sees the settings the caller supplied.
        Form copy = form;

        if (form.getArchiveInfo() != null || form.getAuditInfo() != null) {
            try {
                copy = (Form) form.clone();
            } catch (CloneNotSupportedException e) {
                throw new ARException(2, 8790, e.toString());
            }
        }

        // clear the archive info of the form that is being created
        // unless it is an archive shadow form whose main form already exists.
        ArchiveInfo archive = null;
        AuditInfo audit = null;
        // Archive info is kept through creation only for an archive shadow form whose main form
        // already exists. Otherwise it is cleared here and restored after the create.
        if (form.getArchiveInfo() != null) {
            archive = form.getArchiveInfo();
            if (!isArchiveShadowFormWithMainFormPresent(form)) {
                form.setArchiveInfo(null);
            }
        }

        // Audit info is always cleared before the create and restored afterwards.
        if (form.getAuditInfo() != null) {
            audit = form.getAuditInfo();
            form.setAuditInfo(null);
        }

        if (form instanceof JoinForm) {

            updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberA());
            // Member B is processed only when its name differs from member A, so a join of a form
            // with itself is updated once.
            if (!(((JoinForm) form).getMemberAName().equals(((JoinForm) form).getMemberBName()))) {

                updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberB());
            }
            addStatusHistoryField(context, (JoinForm) form);
        }

        verifyIndexesOnSharedDataForm(context, form);

        // Remove invalid indexes on import.
        if (context.isImport()) {
            repository.removeInvalidIndexes(form);
        }

		// Developer ids are checked per field after all field and index changes, just before the
		// create. A null field map skips the check.
		Map<Integer, com.zaldetra.arsys.domain.field.Field> fields = form.getUnmodifiableFields();

		if (fields != null) {

			java.util.Collection<Field> fs = fields.values();

			for (Field field : fs) {

				validationHandler.validateDeveloperIdOnCreateForm(context, field);
			}
		}

        // The form is stored here without audit info, and without archive info unless it is an
        // archive shadow form whose main form exists. Both are reapplied only after the row
        // exists.
        repository.create(form);

        // Archive info is put back and verified against the copy, and the form then takes the
        // copy's archive info, whatever the verification left there.
        if (archive != null) {
            form.setArchiveInfo(archive);
            verifyFormForArchive(context, copy, null, changedBy, currentTime);
            form.setArchiveInfo(copy.getArchiveInfo());
        }

        if (audit != null) {
            form.setAuditInfo(audit);
            verifyFormForAudit(context, copy, null, changedBy, currentTime);
            form.setAuditInfo(copy.getAuditInfo());
            if (form.hasLogAuditShadowForm()) {
            	updateShadowFieldsForAudit(form, form.getUnmodifiableFields(), form.getUnmodifiableFields(), null, changedBy, currentTime);
            }
        }

        if (null != formServiceListenerRegistrar) {
            formServiceListenerRegistrar.afterCreateForm(context, form);
        }

        // This second write is needed because archive or audit info was set on the form after
        // repository.create stored it without them.
        if (form.getArchiveInfo() != null || form.getAuditInfo() != null) {
            repository.updateMetadataOnly(form);
        }

        if (replacingPlaceholder) {
            associationService.handlePlaceholderFormReplacement(context, form.getName());
        }
    }

    /**
     * Returns existingForm unchanged unless this is an import of a regular form. A conversion also
     * needs a LocalizedChar field in the modified form whose id is a CHAR field in the existing
     * form. When fields are converted, the form is reloaded by name and returned.
     */
    @Override
    public Form handleFieldTypeConversionInImport(Form existingForm, Form modifiedForm)
        throws ARException
    {
        CallContext context = ContextUtils.getContext();
        if (!context.isImport()) {
            //conversion is only allowed during import
            return existingForm;
        }

        if (existingForm.getFormType() != Form.FormType.REGULAR) {
            //conversion is only allowed for regular forms 
            return existingForm;
        }
        // Find out if there is any CHAR field that needs to be converted to LocalizedChar 
        SortedSet<Integer> fieldsToConvert = new TreeSet<Integer>();
        // Only local fields are examined, and the modified form must be a FormImpl for this cast.
        Map<Integer, Field> localFields = ((FormImpl) modifiedForm).getLocalFields();
        for (Field field : localFields.values()) {
            // check if field is LocalizedChar
            // we don't care about inherited field types
            if (field instanceof LocalizedCharacterFieldImpl) {
                Field existingField = existingForm.getField(field.getId());
                // A blank source schema name means the field is defined on this form rather than
                // inherited.
                if (existingField != null
                    && existingField.getDataType() == DataType.CHAR
                    && StringUtils.isBlank(field.getSourceSchemaName())) {
                    fieldsToConvert.add(existingField.getId());
                }
            }
        }

        if (fieldsToConvert.isEmpty()) {
            return existingForm;
        }

        // if any CHAR field needs to be converted to LocalizedChar convert that
        convertCharFieldToLocalizedCharField(ContextUtils.getContext(), existingForm.getName(), fieldsToConvert);

        // return converted form
        return getForm(ContextUtils.getContext(), existingForm.getName());
    }

    /**
     * True only for an archive shadow form whose source form exists in the repository.
     */
    private boolean isArchiveShadowFormWithMainFormPresent(Form form) throws ARException {
        if (form.isArchiveShadowForm()) {
            String mainFormName = form.getArchiveTargetDef().getSourceForm();
            if (this.repository.isExist(mainFormName)) {
                return true;
            }
        }
        return false;
    }

    private void verifyIndexesOnSharedDataForm(CallContext context, Form form)
            throws ARException
    {
        // The check applies only to regular shared-data forms that are not the root and that have
        // an index list.
        if (form.getFormType() != Form.FormType.REGULAR ||
                form.getIndexInfos() == null ||
                !form.isDataShared() ||
                form.isRootSharedDataForm()) {
            return;
        }

        Iterator<IndexInfo> indexIter = form.getIndexInfos().iterator();
        while (indexIter.hasNext())
        {
            IndexInfo index = indexIter.next();

            if (index.isUnique()) {
                // On import, a unique index on the Request ID field alone is
                // removed; any other unique index is rejected.
                if (!context.isImport() || index.getIndexFields().size() != 1 ||
                        index.getIndexFields().get(0) != CoreField.RECORD_ID.id()) {
                    throw new ARException(
                            2,
                            1727,
                            index.getIndexName());
                }
                // Removing through the iterator keeps the loop valid while the list shrinks.
                indexIter.remove();
            } else {
                // A non-unique index passes if at least one field has no source schema. An index
                // with no fields counts as all inherited and is rejected.
                boolean allFieldsInIndexAreInherited = true;
                for (Integer integer : index.getIndexFields())
                {
                    int fieldId = integer;
                    Field field = form.getField(fieldId);
                    if (field.getSourceSchemaName() == null) {
                        allFieldsInIndexAreInherited = false;
                        break;
                    }
                }
                if (allFieldsInIndexAreInherited) {
                    throw new ARException(
                            2,
                            1736,
                            index.getIndexName());
                }
            }
        }
    }

    //Make a child form public if the parent form is public.
    //Propagate Overlay properties from parent Form to Child forms, if current/child form properties are not set.
    private void propagateScopeAndOverlayPropertiesToChild(CallContext context, Form form) throws ARException {
            // get parent form and propagate scope and overlay properties
        	if (context.getOverlayGroup() == form.getOverlayGroupId()) {
        		FormImpl formImpl = (FormImpl) form;
        		Map<String, FieldInheritanceInfo> fieldInheritanceByFormName = form.getFieldInheritanceSourceForms();
            // Parent values are copied only when the form inherits from exactly one source form.
            if (null != fieldInheritanceByFormName && fieldInheritanceByFormName.size() == 1) {
                Map.Entry<String, FieldInheritanceInfo> mapEntry = fieldInheritanceByFormName.entrySet().iterator().next();
                String inheritingFrom = mapEntry.getKey();
                if (StringUtils.isNotBlank(inheritingFrom)) {
                    Form parent = repository.getFormWithDisplayProperties(inheritingFrom);
                    if (null != parent) {
                    	boolean isScopePropagated = false;
                    	boolean isCustomizationPropInheritedFromParent = false;
                    	
                    	isScopePropagated = propagateScopeToChild(formImpl, parent);
                    	if (isScopePropagated){
                            ContextUtils.getContext().addMessage(1, 6138, form.getName());
                    	} 
                    	
                    	if (parent.isDataShared()) {
                            ObjectPropertyMap formObjectPropertyMap = formImpl.getProperties();
                            if (null != formObjectPropertyMap && formObjectPropertyMap.size() != 0) {

                            	Value allowAdditiveParentValue = parent.getProperties().get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
                            	Value allowOverwriteParentValue = parent.getProperties().get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
                            	Value customDefinitionParentValue = parent.getProperties().get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);

                            	isCustomizationPropInheritedFromParent = propagateCustomizationPropertiesToChild(formImpl, allowAdditiveParentValue, allowOverwriteParentValue, customDefinitionParentValue);
                            	if (isCustomizationPropInheritedFromParent){
                            		ContextUtils.getContext().addMessage(1, 6139, form.getName());
                            	}
                            }
                    	}
                    		
                    	// Metadata is written only when scope or a customization property actually
                    	// changed.
                    	if (isScopePropagated || isCustomizationPropInheritedFromParent){                           
                            repository.updateMetadataOnly(formImpl);
                    	}
                    }
                }
            }

            // get public form and propagate scope and overlay properties to child forms
            Scope scope = formImpl.getScope();
            // A public form pushes its overlay properties down to every inheritor. Missing
            // properties count as 0.
            if (Scope.PUBLIC.equals(scope)) {
                ObjectPropertyMap formObjectPropertyMap = formImpl.getProperties();
                if (formObjectPropertyMap == null) {
                    formObjectPropertyMap = new ObjectPropertyMap();
                }

            	Value allowAdditiveParentValue = formObjectPropertyMap.get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
            	Value allowOverwriteParentValue = formObjectPropertyMap.get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
            	Value customDefinitionParentValue = formObjectPropertyMap.get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);

                // Undefined properties are treated as 0.
                if (allowAdditiveParentValue == null) {
                    allowAdditiveParentValue = new ValueImpl(0);
                }
                if (allowOverwriteParentValue == null) {
                    allowOverwriteParentValue = new ValueImpl(0);
                }
                if (customDefinitionParentValue == null) {
                    customDefinitionParentValue = new ValueImpl(0);
                }
                updateChildFormOverlayProperties(context, allowAdditiveParentValue, allowOverwriteParentValue, customDefinitionParentValue, formImpl);
            }
		}
	}

    /**
     * This walks inheritors depth first. Every level receives the original values passed in, not
     * the child's values after merging.
     */
    private void updateChildFormOverlayProperties(CallContext context, Value allowAdditiveParentValue,
                                                  Value allowOverwriteParentValue, Value customDefinitionParentValue,
                                                  FormImpl sourceForm) {
        if (null != sourceForm && sourceForm.isDataShared()) {
            int originalOverlayGroup = context.getOverlayGroup();
            Set<FormLocator> inheritorForms = sourceForm.getInheritorForms();
            if (null != inheritorForms) {
                for (FormLocator inheritorFormLocator : inheritorForms) {
                    // An error on one inheritor skips its saving and its own inheritors, but the
                    // loop continues with the remaining siblings.
                    try {
                        FormImpl inheritorForm = null;
                        try {
                            boolean isScopeUpdated = false;
                            boolean isCustomizationPropInheritedFromParent = false;
                            // Each inheritor is loaded in the caller's overlay group, which the
                            // finally block restores after every inheritor.
                            inheritorForm = (FormImpl) repository.get(inheritorFormLocator.getFormName(), context.getOverlayGroup());
                            isScopeUpdated = propagateScopeToChild(inheritorForm, sourceForm);

                            if (sourceForm.isDataShared()) {
                                isCustomizationPropInheritedFromParent =
                                        propagateCustomizationPropertiesToChild(inheritorForm, allowAdditiveParentValue,
                                                                                allowOverwriteParentValue, customDefinitionParentValue);
                            }

                            updateChildFormOverlayProperties(context, allowAdditiveParentValue, allowOverwriteParentValue,
                                                             customDefinitionParentValue, inheritorForm);
                            if (isScopeUpdated || isCustomizationPropInheritedFromParent) {
                                repository.updateMetadataOnly(inheritorForm);
                            }
                        } catch (ARException ex) {
                            // errors on inheritor forms are not propagated
                            if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                            }
                        }
                    } finally {
                        context.setOverlayGroup(originalOverlayGroup);
                    }
                }
            }
        }
    }

    /**
     * Bits are only ever added to the child's values, never removed. The one exception is restrict
     * custom definitions, which is reset to 0 when the parent's value is 0. For example, parent
     * additive 5 and overwrite 9 with child values 0 give the child additive 5 and overwrite 8.
     * Bit 1 of overwrite is skipped because the parent's additive already has it.
     */
    private boolean propagateCustomizationPropertiesToChild(FormImpl formImpl, Value allowAdditiveParentValue,
                                                            Value allowOverwriteParentValue,
                                                            Value customDefinitionParentValue) {
        boolean isCustomizationPropInheritedFromParent = false;

        // An empty map is attached to the form so the puts at the end land on it.
        ObjectPropertyMap objectPropertyMap = formImpl.getProperties();
        if(null == objectPropertyMap) {
            objectPropertyMap = new ObjectPropertyMap();
            formImpl.setProperties(objectPropertyMap);
        }
        Value allowAdditiveValue = formImpl.getProperties().get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
        Value allowOverwriteValue = formImpl.getProperties().get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
        Value customDefinitionValue = formImpl.getProperties().get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);

        // Missing values become 0 and are stored at the end, so the child always ends up holding
        // all three properties, even when false is returned.
        if (allowAdditiveValue == null) {
            allowAdditiveValue = new ValueImpl(0);
        }
        if (allowOverwriteValue == null) {
            allowOverwriteValue = new ValueImpl(0);
        }
        if (customDefinitionValue == null) {
            customDefinitionValue = new ValueImpl(0);
        }

        // the property bits:
        // 1: Permissions Customization allowed
        // 4: Index Customization allowed
        // 8: Join Customization allowed

        // step-1 - when allowAdditiveParentValue is set to Permissions_Customization_Allowed then inherit permissions from parent to child form.
        boolean allowPermissionsOverlay = false;
        if(allowAdditiveParentValue != null && (allowAdditiveParentValue.getLongValue() & 1L) == 1L) {
            allowPermissionsOverlay = true;

            if((allowAdditiveValue.getLongValue() & 1L) != 1L) {
                // setValue changes the Value in place. For an existing property, that is the
                // object already held in the child's map.
                allowAdditiveValue.setValue((allowAdditiveValue.getLongValue() | 1L));
                isCustomizationPropInheritedFromParent = true;
            }
        }
        // step-2 - if the parent's additive permissions are not set and its overwrite permissions are set then inherit permissions from parent to childform.
        // step-3 - if JoinCustomization is allowed then inherit it from parent to childform.
        if (allowOverwriteParentValue != null) {
            if(!allowPermissionsOverlay && (allowOverwriteParentValue.getLongValue() & 1L) == 1L) {
                if((allowOverwriteValue.getLongValue() & 1L) != 1L) {
                    allowOverwriteValue.setValue((allowOverwriteValue.getLongValue() | 1L));
                    isCustomizationPropInheritedFromParent = true;
                }
            }
            if((allowOverwriteParentValue.getLongValue() & 8L) == 8L) {
                if((allowOverwriteValue.getLongValue() & 8L) != 8L) {
                    allowOverwriteValue.setValue((allowOverwriteValue.getLongValue() | 8L));
                    isCustomizationPropInheritedFromParent = true;
                }
            }
        }

        if(allowAdditiveParentValue != null && (allowAdditiveParentValue.getLongValue() & 4L) == 4L) {
            if((allowAdditiveValue.getLongValue() & 4L) != 4L) {
                allowAdditiveValue.setValue((allowAdditiveValue.getLongValue() | 4L));
                isCustomizationPropInheritedFromParent = true;
            }
        }

        // Step-4 - if the parent places no restriction on custom definitions (0), clear the child's restriction.
        if(customDefinitionParentValue != null && customDefinitionParentValue.getLongValue() == 0L &&
                customDefinitionValue.getLongValue() != 0L) {
            customDefinitionValue.setValue(customDefinitionParentValue.getLongValue());
            isCustomizationPropInheritedFromParent = true;
        }
        // store the overlay properties on the child form.
        objectPropertyMap.put(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS, allowAdditiveValue);
        objectPropertyMap.put(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS, allowOverwriteValue);
        objectPropertyMap.put(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS, customDefinitionValue);

        return isCustomizationPropInheritedFromParent;
    }

    /**
     * Scope is only ever widened to PUBLIC, never narrowed.
     */
    private boolean propagateScopeToChild(Form childForm, Form parentForm) {
    	if (Scope.PUBLIC.equals(parentForm.getScope()) && ! Scope.PUBLIC.equals(childForm.getScope())) {
    		childForm.setScope(Scope.PUBLIC) ;
    		return true;
    	}
    	return false;
	}

	private void updateFormForFieldInheritance(CallContext context, Form form, String changedBy, Date currentTime)
            throws ARException
    {
        try {
            // Source forms are handled in the order getSourceFormNames returns them.
            if (form.isInheritingFieldsFromOtherForms()) {

                for (String sourceFormName : form.getSourceFormNames()) {

                    handleSourceFormAddition(context, form, sourceFormName, form.getFieldInheritanceInfo(sourceFormName), changedBy, currentTime);
                }
            }
        } catch (CloneNotSupportedException e) {
            // A failed clone during inheritance is reported as the same ARException used for a
            // failed clone in createForm.
            throw new ARException(2, 8790, e.toString());
        }
    }

    /**
     * Handles the addition of a source form.
     */
    private void handleSourceFormAddition(CallContext context, Form form, String sourceFormName, FieldInheritanceInfo inheritanceInfo, String changedBy, Date currentTime) throws ARException, CloneNotSupportedException
    {
        Form sourceForm = repository.getModifiableCopy(sourceFormName);

        // When overlay property 2 is set, core fields and registration in the source form's
        // inheritor list are skipped. Non-core fields are still inherited.
        if(!form.isOverlayPropertySet(2)) {
            // Core fields come from a data-shared source or from the form named as the core field
            // inheritance source.
            if (sourceForm.isDataShared() || (sourceFormName.equals(form.getCoreFieldInheritanceSourceForm()))) {
                inheritCoreFields(form, sourceForm, inheritanceInfo, changedBy, currentTime);
            } else {
                if ((sourceFormName.equals(form.getCoreFieldInheritanceSourceForm()))) {
                    inheritCoreFields(form, sourceForm, inheritanceInfo, changedBy, currentTime);
                }
            }
            // add the form to the source form's inheritor list.
            addOrUpdateFormToInheritorFormListOfSourceForm(context, sourceFormName, form.getName(), inheritanceInfo.clone(), changedBy, currentTime);
        }
        inheritNonCoreFields(form, sourceForm, inheritanceInfo, changedBy, currentTime);
    }




}
