package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DeprecatedCoreField;
import com.zaldetra.arsys.domain.field.DisplayFieldMapping;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.form.DsoFieldGroups;
import java.util.Collection;
import java.util.Set;

public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator
{	
	@Override
	public void verifyFieldId(CallContext context, Form parent, Field field, Collection<Field> fields, boolean bAllowRange, Configurator config) throws ARException {
		int id = field.getId();
		Form.FormType fmType = parent.getFormType();
		if (id>Integer.MAX_VALUE || id<0)
		{
			throw new ARException(2, 430,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		
		if (!context.isImport()){
			validateFieldIDRange(context, config, field, parent);
        }
		if (!context.isImport() && id >= 5000 && field.getId() <= 5999)
		{
			throw new ARException(2, 9935,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		// Integer.MAX_VALUE / 4 is 536870911. Unless bAllowRange is set, ids 1..536870911 are
		// rejected, except control fields with ids 536860911..536870911.
		if (id > 0 && id <= Integer.MAX_VALUE / 4 && !bAllowRange)
		{
			if (id < 536860911 || !(field instanceof ControlField))
				throw new ARException(2, 181,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		// SCHEMA_UUID is rejected on a regular form only when it is not data-shared.
		if(ReservedFieldId.SCHEMA_UUID.id() == id && parent.getFormType() == Form.FormType.REGULAR && !parent.isDataShared()) {
			throw new ARException(2, 1732,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		if (!parent.isUniqueFieldVuiId(id))
		{
			// A clash is tolerated only when the id belongs to this same field instance (reference
			// comparison), so re-validating an existing field does not fail against itself.
			if (field != parent.getField(id))
			{
				// Import and non-import report the same clash with different message numbers, 308
				// and 407. The inheritor callers accept both.
				if (context.isImport())
				{
					throw new ARException(2, 308, ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(), field.getId()));
				}
				else
				{
					throw new ARException(2, 407,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
				}
			}
		}
		
		if (((FieldImpl) field).isInheritable()) {
			// A null source schema name is treated as a field create.
			verifyFieldIdIsNotPresentOnInheritorForms(context, parent, field.getId(), field.getSourceSchemaName() == null);
		}
		
		// The negated test is entered only for REGULAR or DISPLAY_ONLY forms with 1 <= id <= 98
		// that are neither reserved core nor reserved password ids. Such an id passes only as a
		// valid deprecated core field.
		if (!(fmType != Form.FormType.REGULAR && fmType != Form.FormType.DISPLAY_ONLY || id <= 0 || id >= 99 ||
				CoreField.isReservedCoreFieldId(id) || ReservedFieldId.isReservedPasswordFieldId(id)))
		{
			if (DeprecatedCoreField.isDeprecatedCoreField(id)) 
			{
				if(!isValidDeprecatedCoreField(field)) {
					throw new ARException(2, 334,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));				
				}				
			}
			else {
				throw new ARException(2, 157,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
			}
			                                             
		}
		else
		{
			if (fmType == Form.FormType.JOIN || fmType == Form.FormType.VENDOR)
			{
				// Join and vendor forms reject unreserved ids 1..98 with 404, unless the id is a
				// valid deprecated core field.
				if (id > 0 && id < 99)
				{
					if (!CoreField.isReservedCoreFieldId(id) && !ReservedFieldId.isReservedPasswordFieldId(id))
					{
						if (DeprecatedCoreField.isDeprecatedCoreField(id)) {
							if(!isValidDeprecatedCoreField(field)) {
								throw new ARException(2, 334,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));				
							}							
						}
						else {
							throw new ARException(2, 404,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
						}
						
					}
				}
				if (id > 0 && id < 99)
				{
					if (CoreField.isReservedCoreFieldId(id))
					{
						FieldMapping fm = field.getFieldMap();
						if (fm instanceof JoinFieldMapping)
						{
							JoinFieldMapping jfm = (JoinFieldMapping) fm;
							int fid = jfm.getFieldId();
							// A reserved core field on a join form must be join-mapped to the same
							// field id.
							if (fid != id)
							{
								throw new ARException(2, 421,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
							}
							else if (id == ReservedFieldId.CORE_STATUS_HISTORY.id())
							{
								boolean skipStatusFieldCheck = false;
								
								// Only whichever of Status History or Status comes first in fields
								// decides. If Status comes first, the index check below is
								// skipped, so reordering the collection changes the outcome.
								for (Field f : fields)
								{
									if (f.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
										break;
									}
									if (f.getId() == ReservedFieldId.CORE_STATUS.id()) {
										skipStatusFieldCheck = true;
										break;
									}
								}
								
								if (!skipStatusFieldCheck)
								{
									// Otherwise Status must already be on the form and must be
									// join-mapped to the same join index as Status History, or it
									// fails with 287 or 421.
									Field statField = parent.getField(ReservedFieldId.CORE_STATUS.id());
									if (statField == null){
										throw new ARException(2, 287,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
									}
									FieldMapping statFieldMap = statField.getFieldMap();
									if (!(statFieldMap instanceof JoinFieldMapping) || ((JoinFieldMapping) statFieldMap).getIndex() != jfm.getIndex()){
										throw new ARException(2, 421,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean isFieldIdPresentOnAuditForm(CallContext context, Form form, int fieldId) throws ARException{
		// Returns true only for main-form audit info whose destination form exists and has this
		// field id.
		AuditInfo auditInfo = form.getAuditInfo();
		if (auditInfo instanceof MainFormAuditInfo)
		{
			MainFormAuditInfo mainFormAuditInfo = (MainFormAuditInfo) auditInfo;
			String auditFormName = mainFormAuditInfo.getAuditDest();
			Form auditForm = formRepository.get(auditFormName, true);
			if (auditForm != null) {
				Field field = auditForm.getField(fieldId);
				if (field != null)
					return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isFieldIdPresentOnInheritorForm(CallContext context, Form form, Field field)
			throws ARException {
		// Turns a duplicate-id failure (407 or 308) into true. Only the first status is examined,
		// and any other error is rethrown.
		try {
			verifyFieldIdIsNotPresentOnInheritorForms(context, form, field.getId(), field.getSourceSchemaName() == null);
			return false;
		} catch (ARException e) {
			StatusInfo status = e.getLastStatus().first();
			if (status != null && (407 == status.getMessageNum() || 308 == status.getMessageNum())) {
				return true;
			}
			throw e;
		}
	}
	
	@Override
	public boolean isFieldIdPresentOnInheritorForm(CallContext context, Form form, int fieldId)
			throws ARException {
		try {
			// Always passes isFieldCreate as true, so for a shared-data form the root source form
			// is the one checked.
			verifyFieldIdIsNotPresentOnInheritorForms(context, form, fieldId, true);
			return false;
		} catch (ARException e) {
			StatusInfo status = e.getLastStatus().first();
			if (status != null && (407 == status.getMessageNum() || 308 == status.getMessageNum())) {
				return true;
			}
			throw e;
		}
	}
	
	public boolean associationFieldOnAuditForm(Field field)
	{
		ObjectPropertyMap objProp = field.getProperties();
		if (objProp != null)
		{
			Value associationInfoVal = objProp.getProperty(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO);
			// A null or empty association string counts as absent.
			if (associationInfoVal != null && associationInfoVal.getStringValue() != null && associationInfoVal.getStringValue().isEmpty() == false)
				return true;
		}
		return false;
	}
	
	/*
	 * This method verifies that the fieldId is not conflicting with any vuiId defined in any of the inheritor forms of form passed.
	 */
	private void verifyFieldIdIsNotPresentOnInheritorForms(CallContext context, Form form, int fieldId, boolean isFieldCreate) throws ARException {
		if (fieldId > 0) {
			/*
			 * if form (where field to verify is being added) is sharedDataForm then it does not make sense to check for the fieldId on same form, 
			 * we should check it on source form and if source form happen to be inherited by some 
			 * other form. Here source form is parent sharedData form.
			 * Otherwise just simply verify that the fieldId is not present on any 
			 * of the inherited form.
			 */
			if (form.isDataShared()) {
				// For a shared-data form that is not a field create (null source schema name), no
				// inheritor check is done.
				if (isFieldCreate) {
					// sharedDataForm
					Form rootSourceForm = null;
					// If the data form lookup fails with 303 and this form is itself the root
					// shared-data form, its own inheritors are checked instead. Any other failure
					// propagates.
					try {
						rootSourceForm = formRepository.get(form.getDataFormName());
					} catch (ARException e) {
						StatusInfo status = e.getLastStatus().first();
						if (status != null && 303 == status.getMessageNum()) {
							if (form.isRootSharedDataForm()) {
								rootSourceForm = form;
							} else {
								throw e;
							}
						} else {
							throw e;
						}
					}
					verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(context, rootSourceForm, fieldId);
				}
			} else {
				verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(context, form, fieldId);
			}
		}
	}
	
	/*
	 * This method verifies that the fieldId is not conflicting with any field or vui id defined in any of the inheritor forms of form passed.
	 */
	private void verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(CallContext context, Form form, int fieldId) throws ARException {
		if (((FormImpl) form).isFieldInheritedByOtherForms())
		{
			// Each inheritor is loaded under its own overlay group. The finally block restores the
			// caller's group even when a duplicate is thrown. Each recursion level saves and
			// restores its own group.
			int originalOverlayGroup = context.getOverlayGroup();
			Set<FormLocator> inheritorForms = ((FormImpl) form).getInheritorForms();
			if (inheritorForms != null ) {
				for (FormLocator inheritorFormLocator : inheritorForms) {
					try {
						context.setOverlayGroup(inheritorFormLocator.getOverlayGroup());
						Form inheritorForm = formRepository.get(inheritorFormLocator);
						if (((FormImpl)inheritorForm).isUniqueFieldVuiIdAcrossBaseAndOverlays(fieldId, form.getOverlayObjects()) == false) {
							if (context.isImport())
							{
								throw new ARException(2, 308, ARMessageFormatter.createFormAndFieldIdErrMsg(inheritorFormLocator.getFormName(), fieldId));
							}
							else
							{
								throw new ARException(2, 407,ARMessageFormatter.createFormAndFieldIdErrMsg(inheritorFormLocator.getFormName(),fieldId));
							}
						}
						
						// Check the forms that inherit from this inheritor as well.
						verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(context, inheritorForm, fieldId);
					} finally {
						context.setOverlayGroup(originalOverlayGroup);
					}
				}
			}
		}
	}
	
	/*
	 * This method verifies that the fieldName is not conflicting with any vui name defined in any of the inheritor forms of form passed.
	 */
	private void verifyInheritoFormsDoesNotHaveFieldOrVuiWithSameName(CallContext context, Form form, String fieldName ) throws ARException {
			if (((FormImpl) form).isFieldInheritedByOtherForms())
			{
				int originalOverlayGroup = context.getOverlayGroup();
				Set<FormLocator> inheritorForms = ((FormImpl) form).getInheritorForms();
				if (inheritorForms != null ) {
					for (FormLocator inheritorFormLocator : inheritorForms) {
						try {
							context.setOverlayGroup(inheritorFormLocator.getOverlayGroup());
							Form inheritorForm = formRepository.get(inheritorFormLocator);
							if (((FormImpl) inheritorForm).isUniqueFieldVuiNameAcrossBaseAndOverlays(fieldName, form.getOverlayObjects()) == false) {
								throw new ARException(2, 392,ARMessageFormatter.createFormAndFieldNameErrMsg(inheritorFormLocator.getFormName(),fieldName));
							}
							
							// Check the forms that inherit from this inheritor as well.
							verifyInheritoFormsDoesNotHaveFieldOrVuiWithSameName(context, inheritorForm, fieldName);
						} finally {
							context.setOverlayGroup(originalOverlayGroup);
						}
					}
				}
			}
	}
	
	private void verifyFieldMappingOnSet(CallContext context, Form form, Field field, Field eField, FieldSetCriteria setCriteria, boolean isOverlayField) throws ARException {
			FieldMapping eFieldMap = eField.getFieldMap();
			FieldMapping fieldMap = field.getFieldMap();
			if (eFieldMap instanceof DisplayFieldMapping) {
				if(!(fieldMap instanceof DisplayFieldMapping)) {
					// An existing display mapping forces a display mapping onto the incoming
					// field. This mutates the field before the comparisons below.
					fieldMap = new DisplayFieldMappingImpl();
					((FieldImpl) field).setFieldMap(fieldMap);
				}
			}
			if(isOverlayField) {
				// Runs before the equality check, so any copied external data type is part of the
				// comparison.
				setExternalFieldDataType(eFieldMap, fieldMap);
				//An overlay field may not change the field mapping.
				if((eFieldMap != null || fieldMap != null) && (eFieldMap == null || !eFieldMap.equals(fieldMap))) {
					String message = String.format("Modify Field Mapping (%d)", field.getId());
					throw new ARException(2, 8859, message);
				}
				setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
			} else {
				// && binds tighter than ||. It fails when the mapping is dropped from a
				// non-display field, or when both exist with different mapping types.
				if (fieldMap == null && eFieldMap != null && field.getFieldOption() != Field.FieldOption.DISPLAY || fieldMap != null && eFieldMap != null && fieldMap.getMappingType() != eFieldMap.getMappingType()) {
					throw new ARException(2, 8731, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
				}
		
				verifyFieldMapping(form, field, fieldMap);
		
				if (fieldMap instanceof JoinFieldMapping && eFieldMap instanceof JoinFieldMapping)
				{
					// The Entry ID join mapping may point at a different source field id, and
					// import skips this check for every field.
					if (field.getId() != ReservedFieldId.CORE_ENTRY_ID.id())
					{
						JoinFieldMapping joinMap = (JoinFieldMapping) fieldMap;
						JoinFieldMapping existJoinMap = (JoinFieldMapping) eFieldMap;
						if (joinMap.getFieldId() != existJoinMap.getFieldId() && !context.isImport())
						{
							throw new ARException(2, 8730, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
						}
					}
				}
			}
	}
	
	private void setExternalFieldDataType(FieldMapping eFieldMap, FieldMapping fieldMap) {
		if (eFieldMap == null || fieldMap == null) {
			return;
		}
		if (eFieldMap instanceof ViewFieldMapping && fieldMap instanceof ViewFieldMapping) {
			ViewFieldMapping eViewFieldMapping = (ViewFieldMapping) eFieldMap;
			ViewFieldMapping viewFieldMapping = (ViewFieldMapping) fieldMap;
			if (eViewFieldMapping.getExternalFieldName() != null && viewFieldMapping.getExternalFieldName() != null) {
				// The data type is copied only when both external names are present and equal
				// ignoring case.
				if (eViewFieldMapping.getExternalFieldName().equalsIgnoreCase(viewFieldMapping.getExternalFieldName())) {
					viewFieldMapping.setExtFieldDataType(eViewFieldMapping.getExtFieldDataType());
				}
			}
		}
	}
	
	private boolean isSystemCoreFieldId(int id)
	{
		if (id == ReservedFieldId.CORE_ENTRY_ID.id() || id == ReservedFieldId.CORE_CREATE_DATE.id() || id == ReservedFieldId.CORE_LAST_MODIFIED_BY.id() || id == ReservedFieldId.CORE_MODIFIED_DATE.id() || id == ReservedFieldId.CORE_STATUS_HISTORY.id())
			return true;
		return false;
	}
	
	private void updateFieldOption(CallContext context, Form form, Field field)
	{
		int id = field.getId();
		Field.FieldOption opt = field.getFieldOption();
		if (id == 179)
		{
			// Only on import into an Rx definition is SYSTEM relaxed to OPTIONAL for this id.
			if (opt.equals(Field.FieldOption.SYSTEM) && context.isImport() && form.isRxDefinition())
			{
				field.setFieldOption(Field.FieldOption.OPTIONAL);
			}
		}
	}
	
	private void verifyFieldOption(Form form, Field field) throws ARException {
		Form.FormType fmType = form.getFormType();
		int id = field.getId();
		Field.FieldOption opt = field.getFieldOption();
		// Non-data fields are forced to DISPLAY, and the field itself is updated, so every later
		// check sees DISPLAY.
		if (opt != Field.FieldOption.DISPLAY && !(field instanceof DataField)) {
			field.setFieldOption(Field.FieldOption.DISPLAY);
			opt = Field.FieldOption.DISPLAY;
		}
		if (fmType == Form.FormType.DISPLAY_ONLY && opt != Field.FieldOption.DISPLAY) {
			throw new ARException(2, 118, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		if (fmType == Form.FormType.REGULAR || fmType == Form.FormType.VENDOR || fmType == Form.FormType.VIEW) {
			if ((DsoFieldGroups.isDsoCoreFieldId(id) || this.isSystemCoreFieldId(id)) && opt != Field.FieldOption.SYSTEM)
			{
				//The Modified Date field on view forms may have a non-system option.
				if(!(fmType == Form.FormType.VIEW && id == ReservedFieldId.CORE_MODIFIED_DATE.id())) { 
					throw new ARException(2, 139, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
				}
			}
			// Submitter, Status and Short Description must be REQUIRED on these form types.
			if ((id == ReservedFieldId.CORE_SUBMITTER.id() || id == ReservedFieldId.CORE_STATUS.id() || id == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) && opt != Field.FieldOption.REQUIRED)
			{
				throw new ARException(2, 139, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
			// SYSTEM is allowed only on reserved core ids, DSO core ids, BUNDLE_SCOPE and
			// SCHEMA_UUID.
			if (opt == Field.FieldOption.SYSTEM && !CoreField.isReservedCoreFieldId(id) && !DsoFieldGroups.isDsoCoreFieldId(id) && id != ReservedFieldId.BUNDLE_SCOPE.id() && id != ReservedFieldId.SCHEMA_UUID.id()) {
				throw new ARException(2, 118, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}
	}
	
	private void verifyFieldOptionOnSet(Form form, Field field, Field.FieldOption oldOption) throws ARException {
		String formName = form.getName();
		Field.FieldOption option = field.getFieldOption();
		if(option != oldOption) {
			// Moving into or out of DISPLAY is an error for data fields. Other fields are reset to
			// DISPLAY.
			if ((option == Field.FieldOption.DISPLAY || oldOption == Field.FieldOption.DISPLAY)) {
				if(field instanceof DataField) {
					throw new ARException(2, 118, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, field.getId()));
				} else {
					field.setFieldOption(Field.FieldOption.DISPLAY);
				}
			}
		}
	}
	
	private void verifyFieldMapping(Form form, Field field, FieldMapping fieldMapping) throws ARException {
		if (fieldMapping != null) {
			
			if (fieldMapping instanceof JoinFieldMapping) {
				verifyJoinFieldMapping(form, field, fieldMapping);
			} else if (fieldMapping instanceof ViewFieldMapping) {
				String viewExtFieldName = ((ViewFieldMapping) fieldMapping).getExternalFieldName();
				if (isEmptyString(viewExtFieldName)){
					throw new ARException(2, 272, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName())); 
				}
			} else if (fieldMapping instanceof VendorFieldMapping) {
				String vendorExtFieldName = ((VendorFieldMapping) fieldMapping).getExternalFieldName();
				if (isEmptyString(vendorExtFieldName)){
					throw new ARException(2, 8727, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName())); 
				}
			}
		} else if (field instanceof DataField && field.getFieldOption() != Field.FieldOption.DISPLAY) {
			throw new ARException(2, 273, field.getName()); 
		}
	}
}
