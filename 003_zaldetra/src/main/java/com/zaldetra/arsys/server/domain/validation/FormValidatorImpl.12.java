package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator
{

	private void verifyCanSetAssociationsToFollow(Form form, Form parentForm) throws ARException {
		if (form == null || parentForm == null || parentForm.getAssociationsToFollows() == null
				|| form.getAssociationsToFollows() == null) {
			return;
		}

		Set<String> newAssociationsToFollowsTypes = form.getAssociationsToFollows().keySet();
		for (String key : newAssociationsToFollowsTypes) {
			AssociationsToFollow parentAssoc = parentForm.getAssociationsToFollowForType(key);
			AssociationsToFollow newAssoc = form.getAssociationsToFollowForType(key);
			if (parentAssoc == null || newAssoc == null) {
				return;
			}

			int parentSelectionType = parentAssoc.getSelectionType().getType();
			int newSelectionType = newAssoc.getSelectionType().getType();
			// An overlay may keep or raise the parent's selection type for each association type.
			// A lower value is rejected.
			if(newSelectionType < parentSelectionType) {
				String message = String.format("Modify Selection Type(%s)", parentForm.getName());
				throw new ARException(2, 8859, message);
			}
		}
	}

	private void verifyCanSetAssociationsToFollowForArchive(Form form, Form parentForm) throws ARException {
		if (form == null || parentForm == null || parentForm.getAssociationsToFollowForArchive() == null
				|| form.getAssociationsToFollowForArchive() == null) {
			return;
		}

		AssociationsToFollow parentAssoc = parentForm.getAssociationsToFollowForArchive();
		AssociationsToFollow newAssoc = form.getAssociationsToFollowForArchive();

		int parentSelectionType = parentAssoc.getSelectionType().getType();
		int newSelectionType = newAssoc.getSelectionType().getType();
		if(newSelectionType < parentSelectionType) {
			String message = String.format("Modify Selection Type(%s)", parentForm.getName());
			throw new ARException(2, 8859, message);
		}
	}

	private void verifyCanSetAuditInfoOnForm(Form form, Form parentForm) throws ARException {
		if (form == null || parentForm == null) {
			return;
		}

		// Audit info is compared only when overlay property 2 is set on the form.
		if(form.isOverlayPropertySet(2)) {
			AuditInfo formAuditInfo = form.getAuditInfo();
			AuditInfo parentFormAuditInfo = parentForm.getAuditInfo();
			if (formAuditInfo == null && parentFormAuditInfo == null) {
				return;
			}

			// An overlay may add audit info where the parent has none. Only changing or removing
			// existing audit info is checked.
			if (parentFormAuditInfo == null && formAuditInfo != null) {
				return;
			}

			//check if audit Info can be set
			boolean setAllowed = true;

			//if parent's audit info is not null, then form's audit info should not be null
			if (formAuditInfo == null && parentFormAuditInfo != null) {
				setAllowed = false;
			}

			// The audit info classes must match exactly, so a subclass of the parent's audit info
			// class is rejected.
			if (formAuditInfo != null) {
				Class formClz = formAuditInfo.getClass();
				Class parentFormClz = parentFormAuditInfo.getClass();

				//if parent's class is not equal to form's class, then throw exception.
				if (formClz != parentFormClz) {
					setAllowed = false;
				}
			}

			//for main form audit info, the audit destination should be the same
			if (formAuditInfo instanceof MainFormAuditInfo && parentFormAuditInfo instanceof MainFormAuditInfo) {
				String auditDest = ((MainFormAuditInfo) formAuditInfo).getAuditDest();
				String parentAuditDest = ((MainFormAuditInfo) parentFormAuditInfo).getAuditDest();
				if (!isNameMatching(auditDest, parentAuditDest)) {
					setAllowed = false;
				}
			}

			//throw the exception
			if (!setAllowed) {
				String message = String.format("Modify Form Audit(%s)", form.getName());
				throw new ARException(2, 8859, message);
			}
		}
	}

	/**
	 * Both null counts as equal, and exactly one null does not. Style, destination and
	 * qualification must be equal, with both null counting as equal. The name is compared with
	 * isNameMatching.
	 */
	boolean equalsArchiveInfoForOverlayForm(ArchiveSourceDef archiveInfo, ArchiveSourceDef newArchiveInfo) {
		if (archiveInfo == null && newArchiveInfo == null)
			return true;
		else if(archiveInfo != null && newArchiveInfo == null)
			return false;
		else if(archiveInfo == null && newArchiveInfo != null)
			return false;

		ArchiveStyle archiveStyle = archiveInfo.getArchiveStyle();
		ArchiveStyle newArchiveStyle = newArchiveInfo.getArchiveStyle();

		if(archiveStyle == null) {
			if(newArchiveStyle != null)
				return false;
		}
		else if(!archiveStyle.equals(newArchiveStyle))
			return false;

		String archiveDestination = archiveInfo.getArchiveDest();
		String newArchiveDestination = newArchiveInfo.getArchiveDest();

		if(archiveDestination == null) {
			if (newArchiveDestination != null)
				return false;
		}
		else if(!archiveDestination.equals(newArchiveDestination))
			return false;

		//Check archive enabled/disabled condition
		//Only enabled -> disable is conflicting; other combinations are allowed
		boolean isArchiveEnabled = archiveInfo.isArchiveEnabled();
		boolean newIsArchiveEnabled = newArchiveInfo.isArchiveEnabled();
		// Switching from disabled to enabled is allowed. For example, a stored value of false with
		// a new value of true still matches.
		if(isArchiveEnabled && !newIsArchiveEnabled)
			return false;

		String archiveName = archiveInfo.getName();
		String newArchiveName = newArchiveInfo.getName();

		if(!isNameMatching(archiveName, newArchiveName))
			return false;

		Qualification archiveQuery = archiveInfo.getQualification();
		Qualification newArchiveQuery = newArchiveInfo.getQualification();
		if(archiveQuery == null) {
			if (newArchiveQuery != null)
				return false;
		}
		else if(!archiveQuery.equals(newArchiveQuery))
			return false;

		//Check appearInArcivePolicy condition
		//Only true->false is conflicting. Other combination are allowed.
		boolean appearInArchivePolicy = archiveInfo.isAppearInArchivePolicy();
		boolean newAppearInArchivePolicy = newArchiveInfo.isAppearInArchivePolicy();
		if(appearInArchivePolicy && !newAppearInArchivePolicy)
			return false;

		return true;
	}

	/**
	 * This method also writes to the archive definition: an age qualifier field of 0 is replaced
	 * by the Modified Date core field id and stored back, even when no age is set.
	 */
	private void verifyAgeCriteria(Form form, Form existingForm) throws ARException {
		ArchiveSourceDef archive  = form.getArchiveSourceDef();
		if (archive==null)
			return;

		//Check to see if Age Qualifier Field is TIME
		int ageQualifier = archive.getAgeQualifierInDays();
		int ageQualifierField = archive.getAgeQualifierField();

		if(ageQualifierField == 0){
			ageQualifierField = CoreField.MODIFIED_DATE.id();
			archive.setAgeQualifierField(ageQualifierField);
		}

		if (ageQualifier>0){
			Field f = form.getField(ageQualifierField);
			if (f==null && existingForm!=null)
			{
				f = existingForm.getField(ageQualifierField);
			}

			// A new regular form may not define its Create Date or Modified Date fields yet. Those
			// core date ids are accepted without a field lookup.
			if (f == null		//This is a regular form without metadata
					&& existingForm==null
					&& form.getFormType() == Form.FormType.REGULAR
					&& (ageQualifierField ==  CoreField.CREATE_DATE.id()
					|| ageQualifierField ==  CoreField.MODIFIED_DATE.id()))
				return; //Pass. this is core field date
			// In every other case the field must be found, first on the new definition and then on
			// the stored form, and it must be of type TIME.
			if (f ==null ||  f.getDataType() != DataType.TIME)
				throw new ARException(2, 9938);
		}
	}

	protected void decommissionArchiveTypeCopy(ArchiveSourceDef archiveSourceDef)
	{
		if (archiveSourceDef != null) {
			ArchiveStyle archiveStyle = archiveSourceDef.getArchiveStyle();
			// Copy-to-form archiving always gets the DELETE bit set. The other bits are kept, and
			// a null definition or style does nothing.
			if ((archiveStyle != null) && (archiveStyle.value() == ArchiveStyle.STYLE.ARCHIVE_COPY_TO_FORM)) {
				BitSet archiveBits = archiveSourceDef.getArchiveType();
				archiveBits.set(ArchiveStyle.ArchiveTypeBitIndex.DELETE.value());
				archiveSourceDef.setArchiveType(archiveBits);
			}
		}
	}

	@Override
	public void validateFieldIdChange(CallContext context, String formName, int oldFieldId, int newFieldId)
			throws ARException {
		Form form = formRepository.get(formName);
		// The overlay group check runs before the shadow form check, so its error takes
		// precedence.
		verifyExistingObjectOverlayGroup(context, form, 303);
		if (form.isArchiveShadowForm() || form.isAuditShadowForm()) {
			throw new ARException(2, 9941);
		}

		validateFieldIds(form, oldFieldId, newFieldId);
		// The id format checks run after the form lookups, so a missing field is reported before a
		// reserved id.
		validateReservedField(oldFieldId, newFieldId);
	}

	@Override
	public void validateVuiIdChange(CallContext context, String formName, int existingVuiId, int newVuiId)
			throws ARException {
		Form form = formRepository.get(formName);
		verifyExistingObjectOverlayGroup(context, form, 303);
		if (form.isArchiveShadowForm() || form.isAuditShadowForm()) {
			throw new ARException(2, 9941);
		}

		validateVuiIds(form, existingVuiId, newVuiId);
		validateReservedField(existingVuiId, newVuiId);
	}

	private void validateReservedField(int oldFieldId, int newFieldId) throws ARException {
		// Either id in a reserved range fails. The reserved range error 181 takes precedence over
		// the reserved core field error 52.
		if (ReservedFieldId.isReservedField(oldFieldId) || ReservedFieldId.isReservedField(newFieldId)) {
			throw new ARException(2, 181);
		}

		if (CoreField.isReservedCoreFieldId(oldFieldId) || CoreField.isReservedCoreFieldId(newFieldId)) {
			throw new ARException(2, 52);
		}
	}

	private void validateFieldIds(Form form, int oldFieldId, int newFieldId) throws ARException {
		Field field = form.getField(oldFieldId);
		if (field == null) {
			throw new ARException(1, 314,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), oldFieldId));
		} else if (field.getOverlayProperty() == 2) {
			String message = String.format("Change Field Id  from %d to %d  for schema %s", oldFieldId, newFieldId,
					form.getName());
			throw new ARException(2, 8859, message);
		} else if (! ((FormImpl) form).isUniqueFieldVuiIdAcrossBaseAndOverlays(newFieldId, form.getOverlayObjects())){
			throw new ARException(2, 407,
					ARMessageFormatter.createFormAndIdErrMsg(form.getName(), newFieldId));
		}
	}

	private void validateVuiIds(Form form, int existingVuiId, int newVuiId) throws ARException {
		Vui vui = form.getVui(existingVuiId);
		if (vui == null) {
			throw new ARException(1, 388,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), existingVuiId));
		} else if (vui.getOverlayProperty() == 2) {
			String message = String.format("Change Vui Id  from %d to %d  for schema %s", existingVuiId, newVuiId,
					form.getName());
			throw new ARException(2, 8859, message);
		} else if (! ((FormImpl) form).isUniqueFieldVuiIdAcrossBaseAndOverlays(newVuiId, form.getOverlayObjects())) {
			throw new ARException(2, 389,
					ARMessageFormatter.createFormAndIdErrMsg(form.getName(), newVuiId));
		}
	}

	protected void verifySaaSAdminOnlyPropertyOnSet(CallContext context, Form form,
													Set<FormLocator> depFormLocatorSet) throws ARException {
		// Imports skip this consistency check.
		if (context.isImport()) {
			return;
		}

		if (!depFormLocatorSet.isEmpty()) {
			for (FormLocator formLocator : depFormLocatorSet) {
				String formName = formLocator.getFormName();
				Form dependentForm = formRepository.get(formName, formLocator.getOverlayGroup());
				// A dependent join form must carry the same SaaS admin flag as this form, in
				// either direction. Dependents not found in the repository are skipped.
				if ((dependentForm != null) && (!dependentForm.isSaaSAdminOnly()) && (form.isSaaSAdminOnly())) {
					String message = new StringBuilder("Failed to set SaaS Admin property on ").
							append(form.getName()).append(" as dependent Join form ").
							append(dependentForm.getName()).append(" is non SaaS Admin").toString();
					throw new ARException(2, 8627, message);
				}
				if ((dependentForm != null) && (dependentForm.isSaaSAdminOnly()) && (!form.isSaaSAdminOnly())) {
					String message = new StringBuilder("Failed to unset SaaS Admin property on ").
							append(form.getName()).append(" as dependent Join form ").
							append(dependentForm.getName()).append(" is SaaS Admin").toString();
					throw new ARException(2, 8627, message);
				}
			}
		}
	}

	private void validateIsIdentityFieldProperty(ObjectPropertyMap objPropMap, Field field) throws ARException {
		List<StatusInfo> statusList = new ArrayList<>();
		Value propertyValue = objPropMap.getProperty(ObjectPropertyName.IS_IDENTITY_FIELD);
		// The error is raised only when the property value is 1. That applies to attachment or
		// attachment pool fields, and to ids not enabled for identity. Any other value passes.
		if (propertyValue != null &&
				(field.getDataType() == DataType.ATTACHMENT || field.getDataType() == DataType.ATTACHMENT_POOL ||
						(!ReservedFieldId.isIdentityFieldEnabled(field.getId())))) {
			if (propertyValue.getIntValue() == 1) {
				StatusInfo statusInfo = new StatusInfo(2, 420,
						String.format("%s:%s field cannot be set as Identity Field",field.getName(), field.getDataType()));
				statusList.add(statusInfo);
				throw new ARException(statusList);
			}
		}
	}

	/**
	 * With no stored form this is a create and is validated as a new form. Otherwise it is
	 * validated as an update.
	 */
	void verifyFieldInheritanceInfo(Form form, Form existingForm, FormSetCriteria formSetCriteria) throws ARException {
		if (existingForm != null)
			verifyFieldInheritanceInfoForSetForm(form, existingForm, formSetCriteria);
		else
			verifyFieldInheritanceInfoForCreateForm(form);
	}

	void verifyFieldInheritanceInfoForCreateForm(Form form) throws ARException {
		if (form.isDataShared() || form.isInheritingFieldsFromOtherForms()
				|| form.getCoreFieldInheritanceSourceForm() != null) {
			validateFormTypeForInheritance(form);
			// Data sharing requires a regular form. This is checked before any source form is
			// looked up.
			if (form.isDataShared() && form.getFormType() != Form.FormType.REGULAR) {
				throw new ARException(2, 1733);
			}

			validateSourceFormForCoreFieldInheritance(form);
			verifySourceFormForFieldInheritance(form, null, null);
		}
	}

	private void validateSourceFormForCoreFieldInheritance(Form form) throws ARException {
		String sourceFormName = form.getCoreFieldInheritanceSourceForm();
		// The core field source has to be one of the forms this form inherits fields from.
		if (sourceFormName != null && !form.isInheritingFieldsFrom(sourceFormName)) {
			throw new ARException(2, 1719,
					form.getCoreFieldInheritanceSourceForm());
		}
	}

	private void verifyFieldInheritanceInfoForSetForm(Form form, Form existingForm, FormSetCriteria formSetCriteria)
			throws ARException {
		// The caller's criteria decide whether inheritance info is being set. If not, nothing is
		// checked.
		if (!formSetCriteria.shouldSetInheritanceInfo()) {
			return;
		}

		if (form.isDataShared() || form.isInheritingFieldsFromOtherForms()
				|| form.getCoreFieldInheritanceSourceForm() != null) {
			// The stored form's type is what gets checked here, not the type in the new
			// definition.
			validateFormTypeForInheritance(existingForm);
		}

		if (form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY) {
			validateInheritable(form, existingForm);
			validateSourceFormForCoreFieldInheritance(form, existingForm);
			validateDataSharing(form, existingForm);

			// Source forms are validated again only when the set of source names changed.
			if (!EqualsUtil.isEqual(form.getSourceFormNames(), existingForm.getSourceFormNames()))
				verifySourceFormForFieldInheritance(form, existingForm, formSetCriteria);
		}
	}

	private void validateDataSharing(Form form, Form existingForm) throws ARException {
		if (form.getFormType() == Form.FormType.REGULAR) {
			if (form.isDataShared() != existingForm.isDataShared()) {
				// Sharing cannot be switched while other forms inherit this form's fields. The
				// error code depends on the old state: 1712 when turning sharing off, 1713 when
				// turning it on.
				if (((FormImpl) existingForm).isFieldInheritedByOtherForms()) {
					if (existingForm.isDataShared()) {
						throw new ARException(2, 1712,
								existingForm.getName() + "'s fields are inherited by other forms");
					}
					throw new ARException(2, 1713,
							existingForm.getName() + "'s  fields are inherited by other forms");
				}
				// Only the root of shared data may stop sharing.
				if (existingForm.isDataShared() && !existingForm.isRootSharedDataForm())
					throw new ARException(2, 1712,
							existingForm.getName() + " has inherited fields from a shared data form");
			} else if (existingForm.isDataShared() && !existingForm.getName().equalsIgnoreCase(existingForm.getDataFormName())) {
				if (!EqualsUtil.isEqual(form.getSourceFormNames(), existingForm.getSourceFormNames())) {
					throw new ARException(2, 1711);
				}
			}
		} else if (form.isDataShared()) {
			throw new ARException(2, 1733);
		}
	}

	private void validateSourceFormForCoreFieldInheritance(Form form, Form existingForm) throws ARException {
		// The core field source must stay the same. The one exception is clearing it on a form
		// that does not share data.
		if (!((!existingForm.isDataShared() && form.getCoreFieldInheritanceSourceForm() == null && existingForm
				.getCoreFieldInheritanceSourceForm() != null)
				|| Objects.equals(form.getCoreFieldInheritanceSourceForm(),
						existingForm.getCoreFieldInheritanceSourceForm()))) {
			throw new ARException(2, 1718);
		}
	}

	private void validateInheritable(Form form, Form existingForm) throws ARException {
		// Inheritability can be turned off only when no other form inherits this form's fields.
		if (form.isInheritable() != existingForm.isInheritable() && (!form.isInheritable())
				&& ((FormImpl) existingForm).isFieldInheritedByOtherForms()) {
			throw new ARException(2, 1717);
		}
	}

	private void verifySourceFormForFieldInheritance(Form form, Form existingForm, FormSetCriteria setCritera)
			throws ARException {
		if (form.isInheritingFieldsFromOtherForms()) {

			Set<String> sourceFormNames = form.getSourceFormNames();
			Map<Integer, String> effectiveFields = getEffectiveFields(form, existingForm, setCritera);
			boolean isSourceFormSharingData = false;

			for (String sourceFormName : sourceFormNames) {
				// The self-inheritance check compares names case-sensitively.
				if (sourceFormName.equals(getFormName(form, existingForm, setCritera))) {
					throw new ARException(2, 1728,
							sourceFormName);
				}

				if (!formRepository.isExist(sourceFormName)) {
					throw new ARException(2, 303,
							sourceFormName);
				}

				Form sourceForm = formRepository.get(sourceFormName);

				validateFormTypeForInheritance(sourceForm);

				if (form.getFormType() == Form.FormType.DISPLAY_ONLY && sourceForm.getFormType() == Form.FormType.REGULAR) {
					throw new ARException(2, 1720);
				}

				if (!sourceForm.isInheritable()) {
					throw new ARException(2, 1709,
							sourceFormName);
				}
				if (sourceForm.isShadowForm()) {
					throw new ARException(2,
							1707, sourceFormName);
				}

				if (sourceForm.isDataShared()) {
					// When updating, a data-sharing source is accepted only if the form already
					// inherits from it. It must also be the only source.
					if (existingForm != null && !existingForm.isInheritingFieldsFrom(sourceFormName)) {
						throw new ARException(2,
								1714);
					}

					if (sourceFormNames.size() > 1) {
						throw new ARException(2,
								1710);
					}

					// These writes change the form being validated, and the check after the loop
					// relies on them. A shared source turns the form into a shared form that
					// copies the source's data form name.
					form.setCoreFieldInheritanceSourceForm(sourceFormName);
					form.setDataShared(true);
					((FormImpl) form).setDataFormName(sourceForm.getDataFormName());
					isSourceFormSharingData = true;
				}

				// Relationship checks apply only to sources the stored form does not already
				// inherit from. The stored form must not already be an inheritor of the new
				// source, or among that source's own sources.
				if (existingForm != null && !existingForm.isInheritingFieldsFrom(sourceFormName)) {
					Set<String> sourceFormsInheritors = new HashSet<>();
					formRepository.getFieldInheritanceAllInheritorForms(sourceFormName, sourceFormsInheritors);
					if (sourceFormsInheritors.contains(existingForm.getName()))
						throw new ARException(2,
								1721);

					Set<String> sourceFormsSources = new HashSet<>();
					formRepository.getFieldInheritanceAllSourceForms(sourceFormName, sourceFormsSources);
					if (sourceFormsSources.contains(existingForm.getName()))
						throw new ARException(2,
								1706);
				}

				// Duplicate id and name checks run only for sources that do not share data and,
				// when updating, only for newly added sources.
				if (!sourceForm.isDataShared()) {
					if (existingForm != null) {
						if (!existingForm.isInheritingFieldsFrom(sourceFormName))
							checkDuplicateFieldIdAndName(effectiveFields, sourceForm);
					} else {
						checkDuplicateFieldIdAndName(effectiveFields, sourceForm);
					}
				}
			}

			// A form flagged as data shared passes only if one of its sources actually shares data
			// and set the flag above.
			if (form.isDataShared() && !isSourceFormSharingData)
				throw new ARException(2,
						1737);
		}
	}

}
