package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator {

	

	private CommonConfiguration commonConfiguration = null;

	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$field$CoreField;

	private void verifyFieldDisplayInstancesWithoutObjProp(Form form, Field field) throws ARException {
        FieldDisplayPropertyMap disp = field.getDisplayInstance();
        if (disp != null) {
            Set<Integer> vuiIds = disp.keySet();
            // Every VUI id keyed in the display instances must exist on the form. A null map
            // passes.
            for (int vid : vuiIds) {
                if (!form.containsVui(vid)) {
                    String errMsg = ARMessageFormatter.createFormAndIdErrMsg(form.getName(), vid);
                    throw new ARException(2, 388, errMsg);
                }
            }
        }
    }

	/**
	 * The caller's overlay group must match the form's. The group is then stamped on the field
	 * before its server-managed properties are checked against it.
	 */
	private void verifyFieldOverlayGroup(int userOverlayGroup, Form form, Field newField, Collection<Field> newFields)
			throws ARException {

		if (form.getOverlayGroupId() != userOverlayGroup) {
			String errMsg = ARMessageFormatter
					.createFormAndFieldIdErrMsg(form.getName(), newField.getId());
			throw new ARException(2, 8865, errMsg);
		}

		if (newField instanceof ColumnField) {
			ColumnField colfield = (ColumnField) newField;
			int tableFieldId = colfield.getTableFieldId();

			// The parent table is looked up first on the form and then among the fields created in
			// the same batch, so a table and its columns can arrive together.
			Field tableField = form.getField(tableFieldId);
			if (tableField == null) {
				for (Field nf : newFields) {
					if (nf.getId() == tableFieldId) {
						tableField = nf;
						break;
					}
				}

			}

			if (tableField == null) {
				throw new ARException(
						2,
						314,
						ARMessageFormatter.createFormAndFieldIdErrMsg(
								form.getName(), tableFieldId));
			}

			if (tableField.getOverlayGroupId() != userOverlayGroup) {
				String msg = String
						.format("%d overlay group mismatch with its parent table field %d",
								new Object[] { Integer.valueOf(colfield.getId()),
										Integer.valueOf(tableFieldId) });
				throw new ARException(2, 8859, msg);
			}

		}

		newField.setOverlayGroupId(userOverlayGroup);

		verifyOverlayPropertyOnCreate(userOverlayGroup,
				newField.getServerManagedProperties());
	}

	@Override
	public void validateCreateFields(CallContext context, String formName, List<Field> fields,
			List<FieldMapping> mappings, boolean[] isReservedRangeIdOK, Configurator configurator) throws ARException {
		int numFields = fields.size();
		// The three inputs are parallel: the mapping and the flag at position i belong to field i.
		if ((numFields != mappings.size()) || (numFields != isReservedRangeIdOK.length)) {
			throw new ARException(2, 156, "not same size lists");
		}

		validateDuplicateCategory(fields);

		Iterator<FieldMapping> mappingItr = mappings.iterator();

		Set<String> fieldNameSet = new HashSet<>();

		int i = 0;
		for (Field field : fields) {
			FieldMapping mapping = mappingItr.next();
			validateCreateField(context, formName, field, fields, mapping, isReservedRangeIdOK[i], configurator);

			// The name check comes after per-field validation, which may replace an empty name
			// with the id. A generated name can therefore clash too.
			if (!fieldNameSet.add(field.getName())) {
				throw new ARException(2, 392, field.getName());
			}

			i++;
		}

		Form form = formRepository.get(formName);
		// Runs once, after every field in the batch has passed.
		processVendorsInJoin(form);
	}

	private void validateCreateField(CallContext context, String formName, Field field, Collection<Field> newFields,
			FieldMapping mapping, boolean isReservedRangeIdOK, Configurator configurator) throws ARException {
		if (field == null) {
			throw new ARException(2, 442, "field");
		}
		Form form = formRepository.get(formName);

		validateFieldForCreateField(context, form, form, field, newFields, mapping, isReservedRangeIdOK, configurator);
	}

	@Override
	public void validateFieldLimit(Field field, Form form) throws ARException {
        // CHAR fields are assumed to be CharacterField. Only character length units are capped
        // here, at 536870911.
        if (field.getDataType().equals(DataType.CHAR)) {
            FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
            if (lengthUnits != null && lengthUnits.value() == FieldLengthUnits.AR_LENGTH_UNIT_CHAR.value()) {
                int requestedLen = ((CharacterField) field).getMaxLength();
                if (requestedLen > 536870911 && requestedLen <= Integer.MAX_VALUE) {
                    String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
                    throw new ARException(2, 9181,
                            errMsg + " (Maximum length allowed is : " + 536870911 + ")");
                }
            }

        }

    }

	private void validateFieldForCreateField(CallContext context, Form form, Form existingForm, Field field,
			Collection<Field> newFields, FieldMapping mapping, boolean isReservedRangeIdOK, Configurator configurator)
			throws ARException {
		String formName = form.getName();

		validateFieldLimit(field, form);
		validateFormTypeForCreateSetDelete(form);
		validateNonOverlayFieldOperationRestrictions(context, "Create", existingForm, field, null, null);
		verifyOperationRestrictionProperties(context, field, null);
		verifyShadowFieldOnCreate(context, form, field);

		// Runs before the name default below, because an empty name is replaced by the id.
		verifyFieldId(context, (existingForm == null) ? form : existingForm, field, newFields, isReservedRangeIdOK,
				configurator);

		String fieldName = field.getName();
		if (isEmptyString(fieldName)) {
			fieldName = String.valueOf(field.getId());
			field.setName(fieldName);
		}

		Form formToBeVerified = getFormToBeVerified(form, existingForm, field);

		verifyFieldName(formToBeVerified, field.getId(), fieldName);
		verifyFieldOption(form, field);
		updateFieldOption(context, form, field);
		verifyFieldMapping(form, field, mapping);
		verifyFieldCreateMode(formName, fieldName, field.getCreateMode());
		verifyFieldLimit(context, field, newFields, form);
		verifyFieldDefaultValue(context, form, field, field.getDefaultValue());
		verifyFieldDisplayInstancesWithoutObjProp(form, field);
		verifyObjectProperties(context, form, field, null, null, null);
		verifyFieldOverlayGroup(context.getOverlayGroup(), form, field, newFields);
		verifyAndSetDeveloperId(context, field);

		if (!context.isImport()) {
			verifyObjectPermissionsWithOwner(context, form, field);
		}
		verifyPermissions(context, field.getPermissions());
		enforcePublicPermissionOnSpecialFields(context, form, field);

		// An empty owner defaults to the calling user.
		if (isEmptyString(field.getOwner())) {
			field.setOwner(context.getUser());
		}
		FieldDisplayPropertyMap displayProp = field.getDisplayInstance();
		if ((displayProp == null) || (displayProp.isEmpty())) {
			return;
		}
		List<Integer> vuiIds = new ArrayList<>(displayProp.size());

		// Each VUI id is already known to exist, checked earlier in
		// verifyFieldDisplayInstancesWithoutObjProp, so v is not null here. Blocked views give
		// only a warning, and saving continues without them.
		for (Map.Entry<Integer, DisplayPropertyMap> dispPropertyEntry : displayProp.entrySet()) {
			Vui v = form.getVui(dispPropertyEntry.getKey().intValue());
			if (isVuiOperationNotAllowed(context, v)) {
				vuiIds.add(v.getId());

				StringBuilder errMsg = new StringBuilder(ARMessageFormatter
						.createFormAndFieldIdErrMsg(form.getName(), field.getId(), field.getName()) + "\n");

				errMsg.append("Fields added or modified in Non-Progressive Views are saved. ");
				if (!context.isProgressiveViewSupported()) {
					errMsg.append("Changes made in Progressive Views are ignored. Use client version 20.08 (9.1.11) or later to edit. ");
				} else if (!this.commonConfiguration.isEnableProgressiveViews()) {
					errMsg.append("Changes made in Progressive Views are ignored. Please set the CCS param to enable it.");
				}

				if (PredefinedClientType.DevStudio.equals(context.getClientType())) {
					errMsg.append("Please close the form and load again.");
				}

				context.addMessage(1, 458, errMsg.toString());
			}

		}

		// Entries are removed after the loop rather than during iteration over entrySet.
		for (Integer vuiId : vuiIds) {
			displayProp.remove(vuiId);
		}

	}

	/**
	 * Names are checked against the existing form only when another stored field holds this name
	 * under a different id and still has it on the modified form. Otherwise the modified form is
	 * used, because the other field may have been renamed there.
	 */
	private Form getFormToBeVerified(Form modifiedForm, Form existingForm, Field fieldToBeModified) {
		Form formToBeVerified = modifiedForm;
		if (existingForm != null) {
			Field fieldWithSameNameAsModifiedFieldOnExistingForm = existingForm.getField(fieldToBeModified.getName());
			if ((fieldWithSameNameAsModifiedFieldOnExistingForm != null)
					&& (fieldWithSameNameAsModifiedFieldOnExistingForm.getId() != fieldToBeModified.getId())) {

				Field existingFieldOnModifiedForm = modifiedForm
						.getField(fieldWithSameNameAsModifiedFieldOnExistingForm.getId());

				if ((existingFieldOnModifiedForm != null)
						&& (fieldToBeModified.getName().equals(existingFieldOnModifiedForm.getName()))) {
					formToBeVerified = existingForm;
				}
			} else if (modifiedForm.getOverlayProperty() == 2) {
				formToBeVerified = existingForm;
			}
		}
		return formToBeVerified;
	}

	public boolean validateFieldIDRange(CallContext context, Configurator configurator, Field field, Form form)
			throws ARException {
		CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
		int minFieldId = commonConfig.getMinFieldId();
		int maxFieldId = commonConfig.getMaxFieldId();
		int fieldId = field.getId();

		// Special ids are always accepted, and a bound of -1 disables the range. Out-of-range ids
		// give a warning and return false instead of throwing. Bounds are inclusive: with min 1000
		// and max 2000, id 999 fails and 1000 passes.
		if ((fieldId == 0) || (ReservedFieldId.isReservedField(fieldId)) || (CoreField.isReservedCoreFieldId(fieldId))
				|| (ReservedFieldId.isDynamicAccessField(fieldId)) || (minFieldId == -1) || (maxFieldId == -1)) {
			return true;
		}

		if ((fieldId < minFieldId) || (fieldId > maxFieldId)) {
			context.addMessage(1, 9177,
					"Form:" + form.getName() + "-- FieldId:" + field.getId());
			return false;
		}

		return true;
	}

	/**
	 * True only when the display instance list is the sole flag set among those named here. Flags
	 * not named here are not consulted.
	 */
	private boolean shouldOnlySetDisplayInstanceList(FieldSetCriteria criteria) {
		if ((criteria.shouldSetDisplayInstanceList()) && (!criteria.shouldSetNewName())
				&& (!criteria.shouldSetFieldMapping()) && (!criteria.shouldSetOption())
				&& (!criteria.shouldSetCreateMode()) && (!criteria.shouldSetAuditOption())
				&& (!criteria.shouldSetDefaultValue()) && (!criteria.shouldSetPermission())
				&& (!criteria.shouldSetFieldLimit()) && (!criteria.shouldSetHelpText()) && (!criteria.shouldSetOwner())
				&& (!criteria.shouldSetChangeDiary())) {

			return true;
		}

		return false;
	}

	public void validateFieldsForSetFormWithFields(CallContext context, Form newForm, Form existingForm,
			FormSetCriteria criteria, Configurator configurator) throws ARException {
		// Fields missing from the existing form get full create validation. Changed fields get
		// update checks. Unchanged fields are skipped.
		Map<Integer, Field> newFields = newForm.getUnmodifiableFields();
		Map<Integer, Field> excessFields = null;
		if (shouldValidateExcessFields(criteria, existingForm, newForm)) {
			excessFields = new HashMap<>();
		}

		for (Field field : newFields.values()) {
			Field existingField = existingForm.getField(field.getId());
			// Runs for every field, including unchanged and imported ones.
			verifyFieldMinMaxLength(newForm, field);
			if (existingField == null) {
				validateFieldForCreateField(context, newForm, existingForm, field, newFields.values(),
						field.getFieldMap(), true, configurator);
				verifyDisplayAssociatedFieldIdObjectProperty(newForm, field, existingField, null);
			}

			else if (context.isImport()) {
				if (excessFields != null) {
					excessFields.put(Integer.valueOf(field.getId()), field);
				}

			} else if (!existingField.equals(field)) {
				validateNonOverlayFieldOperationRestrictions(context, "Update", existingForm, field, existingField,
						null, true);

				enforcePublicPermissionOnSpecialFields(context, existingForm, field);
				verifyDisplayAssociatedFieldIdObjectProperty(newForm, field, existingField, null);
				verifyPersistDataAsHashedObjectProperty(context, newForm, field, existingField, null);
			}

		}

		if (excessFields != null)

			for (Field excessField : excessFields.values()) {
				FieldMapping fm = excessField.getFieldMap();
				if ((fm instanceof JoinFieldMapping)) {
					verifyJoinFieldMapping(newForm, excessField, excessField.getFieldMap());
				}
			}
	}

	private void verifyFieldMinMaxLength(Form form, Field field)
			throws ARException {
		CoreField coreField = CoreField.getCoreFieldById(field.getId());
		if (coreField == null) {
			return;
		}

		switch ($SWITCH_TABLE$com$bmc$arsys$domain$field$CoreField()[coreField.ordinal()]) {
		// For this core field, a maximum length below 128 is rejected. All other core fields pass
		// unchecked. The field must be a CharacterField.
		case 11: {
			int requestedLen = ((CharacterField) field)
					.getMaxLength();
			if (requestedLen < 128) {
				String errMsg = ARMessageFormatter
						.createFormAndFieldIdErrMsg(form.getName(), field.getId());
				throw new ARException(
						2,
						8554,
						errMsg + " (length = " + 128 + ")");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Excess fields are rechecked only when they are kept, both forms are joins with all member
	 * names set, and at least one member changed.
	 */
	private boolean shouldValidateExcessFields(FormSetCriteria criteria, Form oldForm, Form newForm) {
		if (criteria.shouldDeleteExcessFields()) {
			return false;
		}

		if ((oldForm.getFormType() != Form.FormType.JOIN) || (newForm.getFormType() != Form.FormType.JOIN)) {
			return false;
		}

		JoinForm oldJoinForm = (JoinForm) oldForm;
		JoinForm newJoinForm = (JoinForm) newForm;
		String oldMemberAName = oldJoinForm.getMemberAName();
		String oldMemberBName = oldJoinForm.getMemberBName();
		String newMemberAName = newJoinForm.getMemberAName();
		String newMemberBName = newJoinForm.getMemberBName();
		if ((oldMemberAName == null) || (oldMemberBName == null) || (newMemberAName == null) || (newMemberBName == null)) {
			return false;
		}

		if ((oldMemberAName.equals(newMemberAName)) && (oldMemberBName.equals(newMemberBName))) {
			return false;
		}

		return true;
	}

	@Override
	public void validateSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria,
			Map<Integer, Field> newFields) throws ARException {
		if (field == null) {
			throw new ARException(2, 442, "field");
		}

		Form form = this.formRepository.get(formName);

		verifyExistingObjectOverlayGroup(context, form, 303);

		int fieldId = field.getId();
		Field existingField = form.getField(fieldId);
		// Set only works on a field already stored on the form.
		if (existingField == null) {
			throw new ARException(2,
					314,
					ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
		}

		verifySetOperationOnInheritedField(form, field, existingField, criteria);

		validateFieldForSetField(context, form, field, existingField, criteria, newFields);
	}

	void verifySetOperationOnInheritedField(Form existingForm, Field field, Field existingField, FieldSetCriteria criteria)
			throws ARException {

		verifySetOperationOnInheritedField(existingForm, field, existingField, criteria,
				existingForm.getFieldInheritanceSourceForms(), null);
	}

	void verifySetOperationOnInheritedField(Form existingForm, Field newField, Field existingField,
			FieldSetCriteria criteria, Map<String, FieldInheritanceInfo> sourceForms, FormSetCriteria formSetCriteria)

			throws ARException {
		String newFieldFormName = newField.getForm() != null ? newField
				.getForm().getName() : null;

		String sourceSchemaName = existingField.getSourceSchemaName();
		// When the form set also changes inheritance info, the new field's source is checked
		// instead of the stored one.
		if ((formSetCriteria != null) && (formSetCriteria.shouldSetInheritanceInfo())) {
			sourceSchemaName = newField.getSourceSchemaName();
		}

		// Local field: the overlay group and property are copied from the stored field, so a set
		// call cannot change them.
		if ((sourceSchemaName == null) || (sourceSchemaName.equals(newFieldFormName))) {
			newField.setOverlayGroupId(existingField.getOverlayGroupId());
			newField.setOverlayProperty(existingField.getOverlayProperty());
		} else {
			FieldInheritanceInfo info = sourceForms.get(sourceSchemaName);

			// Inherited field: every parameter starts out forbidden except the display instance
			// list and its two bits. A missing inheritance entry (info null) allows both
			// permission and audit option changes.
			FieldSetCriteria invalidSetCriteria = new FieldSetCriteria();
			invalidSetCriteria.setAllParameters();
			invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
			invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, false);
			invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, false);
			boolean allowToChangeAuditOptions = (info == null) || (!info.isInheritingFieldAuditOptions());
			boolean allowToChangePermissions = (info == null) || (!info.isInheritingPermissions());

			if ((allowToChangePermissions) || (allowToChangeAuditOptions)) {
				if (allowToChangePermissions) {
					invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
				}
				if (allowToChangeAuditOptions) {
					invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
				}
				// Object properties are unlocked only inside this branch, so a field inheriting
				// both permissions and audit options can never change them, whatever its overlay
				// property.
				if (existingField.isOverlayPropertySet(2)) {
					invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, false);

					validateOverlayMasksForInheritedField(newField, existingField, criteria);
				}
			}

			// Any bit the caller asked to set that is still in the invalid mask rejects the whole
			// request. OBJ_PROP may already have been cleared from the caller's own criteria by
			// validateOverlayMasksForInheritedField.
			if ((criteria.getParametersAsMask() & invalidSetCriteria.getParametersAsMask()) != 0L) {
				throw new ARException(2,
						1723,
						ARMessageFormatter.createFormAndFieldIdErrMsg(existingField.getForm().getName(), existingField.getId()));
			}
		}
	}

	private void validateOverlayMasksForInheritedField(Field field, Field existingField, FieldSetCriteria criteria)
			throws ARException {
		if ((!existingField.isOverlayPropertySet(2))
				|| (!criteria.shouldSetPropertyList())) {
			return;
		}

		ObjectPropertyMap existingPropClone = existingField.getProperties().clone();
		ObjectPropertyMap newPropMap = field.getProperties();
		Value newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
		Value newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);

		// If either new mask is absent, OBJ_PROP is dropped from the criteria, so the property
		// list is not applied at all.
		if ((newExtendMask == null) || (newInheritMask == null)) {
			criteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, false);
		} else {
			GranularOverlayType newOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()), Long.valueOf(newInheritMask.getLongValue()));

			// The existing field must carry both masks; their values are dereferenced without a
			// null check.
			Value existingExtendMask = existingPropClone.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			Value existingInheritMask = existingPropClone.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);

			GranularOverlayType existingOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(
					Long.valueOf(existingExtendMask.getLongValue()), Long.valueOf(existingInheritMask.getLongValue()));

			if (newOtherOverlayType != existingOtherOverlayType) {
				throw new ARException(
						2,
						8890,
						"extend " + Long.toString(newExtendMask.getLongValue()) + " inherit "
								+ Long.toString(newInheritMask.getLongValue()) + " Inherited field should always inherit other sectioin.");
			}

			// The field receives the existing properties with only the two masks replaced. Any
			// other property change in the request is discarded.
			existingPropClone.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, newExtendMask);
			existingPropClone.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, newInheritMask);
			field.setProperties(existingPropClone);
		}
	}

}
