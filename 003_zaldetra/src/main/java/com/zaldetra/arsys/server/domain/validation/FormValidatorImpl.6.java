package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ArchiveField;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator {

	private CommonConfiguration		commonConfiguration						= null;

	@Override
	public void validateDeleteForm(CallContext context, String formName, DeleteOptions deleteOptions)
			throws ARException {
		verifyObjectExists(formRepository, formName, context.getOverlayGroup(), 303);
		Form form = formRepository.get(formName);

		verifyDeleteRestrictions(context, form);
		verifyDeleteOverlayRestrictions(context, form);

		if (form.isShadowForm()) {
			// Shadow forms can only be removed with the shadow delete option.
			if (!deleteOptions.shadowDelete()) {
				throw new ARException(2, 8997, formName);
			}

			// Without overlay delete, a shadow form with overlay property 2 is refused if its main
			// form also has that property.
			if (form.isOverlayPropertySet(2)
					&& !deleteOptions.overlayDelete()) {
				String mainFormName = null;
				Form mainForm = null;
				if (form.isArchiveShadowForm()) {
					mainFormName = form.getArchiveTargetDef().getSourceForm();
					mainForm = formRepository.get(mainFormName);
					if (mainForm.isOverlayPropertySet(2)) {
						throw new ARException(2, 8997, formName);
					}
				}

				if (form.isAuditShadowForm()) {
					ShadowFormAuditInfo auditInfo = (ShadowFormAuditInfo) form.getAuditInfo();

					ShadowFormAuditInfo.ShadowFormType shadowType = auditInfo.getShadowFormType();
					if (shadowType == ShadowFormAuditInfo.ShadowFormType.REGULAR) {
						RegularShadowFormAuditInfo shadowFormAuditInfo = (RegularShadowFormAuditInfo) auditInfo;
						mainFormName = shadowFormAuditInfo.getMainForm();
						mainForm = formRepository.get(mainFormName);
						if (mainForm.isOverlayPropertySet(2)) {
							throw new ARException(2, 8997, formName);
						}
					} else if (shadowType == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
						// A log shadow form can serve several main forms; any one of them with the
						// property blocks the delete, and missing forms are skipped.
						List<Integer> formIds = formRepository.getAuditLogMainForm(form.getId());
						for (Integer id : formIds) {
							mainForm = formRepository.get(id.intValue());
							if (mainForm != null
									&& mainForm.isOverlayPropertySet(2)) {
								throw new ARException(2, 8997, formName);
							}
						}
					}
				}
			}
		}

		// A form sharing data, or storing it under another form's name, cannot be removed while
		// forms inherit from it.
		if (form.isDataShared() || !form.getDataFormName().equals(form.getName())) {
			Set<FormLocator> inheritorForms = ((FormImpl) form).getInheritorForms();
			if (CollectionUtils.isNotEmpty(inheritorForms)) {
				throw new ARException(2, 1722, formName);
			}
		}
		if (form.isOverlayPropertySet(2)
				&& form.isInheritingFieldsFromOtherForms() && !deleteOptions.overlayDelete()) {
			Collection<Field> fields = ((FormImpl) form).getLocalFields().values();
			for (Field field : fields) {
				// A local field with a source schema name is inherited, which blocks deleting this
				// overlay unless overlay delete is set.
				if (field.getSourceSchemaName() != null) {
					throw new ARException(2, 1734, form.getName());
				}
			}
		}

	}

	private void verifyVuiId(Form form, Vui vui) throws ARException {
		int vuiId = vui.getId();
		if ((vuiId > Integer.MAX_VALUE) || (vuiId < 0)) {
			throw new ARException(2, 430, ARMessageFormatter.createFormAndIdErrMsg(
					form.getName(), vuiId));
		}

		// An id already in use is accepted only when it belongs to this same view object.
		if (!form.isUniqueFieldVuiId(vuiId) && (vui != form.getVui(vuiId))) {
			throw new ARException(2, 389, ARMessageFormatter.createFormAndIdErrMsg(
					form.getName(), vuiId));
		}
	}

	private void verifyVuiName(Form form, int vuiId, String vuiName) throws ARException {

		verifyReservedStringInName(vuiName);

		if (!form.isUniqueFieldVuiName(vuiId, vuiName)) {
			throw new ARException(2, 392, ARMessageFormatter.createFormAndFieldIdErrMsg(
					form.getName(), vuiId, vuiName));
		}
	}

	/**
	 * Views may only be added in the form's own overlay group; the view then takes that group.
	 */
	private void verifyVuiOverlayGroup(int userOverlayGroup, Form form, Vui newVui) throws ARException {
		if (form.getOverlayGroupId() != userOverlayGroup) {
			throw new ARException(2, 8865, ARMessageFormatter.createFormAndIdErrMsg(
					form.getName(), newVui.getId()));
		}

		newVui.setOverlayGroupId(userOverlayGroup);
		verifyOverlayPropertyOnCreate(userOverlayGroup, newVui.getServerManagedProperties());
	}

	@Override
	public void validateCreateVui(CallContext context, String formName, Vui vui) throws ARException {
		Form form = formRepository.get(formName);

		validateFormTypeForCreateSetDelete(form);

		if (vui == null) {
			throw new ARException(2, 442, "vui");
		}

		verifyVuiId(form, vui);

		String vuiName = vui.getName();
		// An empty name defaults to the id as text, e.g. id 536870913 gives "536870913"; this must
		// happen before the name check.
		if (isEmptyString(vuiName)) {
			vuiName = String.valueOf(vui.getId());
			vui.setName(vuiName);
		}

		verifyVuiName(form, vui.getId(), vuiName);
		verifyVuiOverlayGroup(context.getOverlayGroup(), form, vui);

		form.checkVuiUnique(vui);

		if (isEmptyString(vui.getOwner())) {
			vui.setOwner(context.getUser());
		}

		verifyObjectProperties(context, form, vui, null, null);

		if (isVuiOperationNotAllowed(context, vui)) {
			StringBuilder errMsg = new StringBuilder(ARMessageFormatter.createFormErrMsg(form.getName()))
					.append("\n");
			// The message names the first failing condition, client support before configuration.
			if (!context.isProgressiveViewSupported()) {
				errMsg.append("You can create Progressive Views only in client version 20.08 (9.1.11) or later.");
			} else if (!commonConfiguration.isEnableProgressiveViews()) {
				errMsg.append("You can create Progressive Views only when CCS param is enabled.");
			}
			throw new ARException(2, 458, errMsg.toString());
		}
	}

	/**
	 * Progressive views are blocked unless the caller is the installer account or one of the
	 * listed client types, and only when the client lacks support or the configuration disables
	 * them; null views are never blocked.
	 */
	private boolean isVuiOperationNotAllowed(CallContext context, Vui vui) {
		if (vui != null
				&& (vui.getVuiType() == VuiType.PROGRESSIVE)
				&& !context.getUser().equals("Action Request Installer Account")
				&& (!context.getClientType().equals(PredefinedClientType.D2P))
				&& (!context.getClientType().equals(PredefinedClientType.ARMigrator))
				&& (!context.getClientType().equals(PredefinedClientType.ObjStoreSync))
				&& (!context.isProgressiveViewSupported() || !commonConfiguration.isEnableProgressiveViews())) {
			return true;
		}
		return false;
	}

	private boolean isVuiIdentityChanged(Vui newVui, Vui existingVui, VuiSetCriteria criteria) {
		Locale newLocale = newVui.getLocale();
		Locale existLocale = existingVui.getLocale();

		// A null new locale is never treated as a change.
		if (criteria.shouldSetLocale() && newLocale != null && !newLocale.equals(existLocale)) {
			return true;
		}

		if (criteria.shouldSetVuiType() && (newVui.getVuiType() != existingVui.getVuiType())) {
			return true;
		}

		if (criteria.shouldSetDisplayInstanceList()
				&& !newVui.getLabel().equals(existingVui.getLabel())) {
			return true;
		}

		return false;
	}

	@Override
	public void validateSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria)
			throws ARException {
		if (vui == null) {
			throw new ARException(2, 442, "vui");
		}
		int vuiId = vui.getId();

		validateFormTypeForCreateSetDelete(form);

		Vui existVui = form.getVui(vuiId);
		if (existVui == null) {
			throw new ARException(2, 388, ARMessageFormatter.createFormAndIdErrMsg(form.getName(), vuiId));
		}
		// Both the view and its form must belong to the caller's overlay group.
		verifyExistingObjectOverlayGroup(context, existVui, 388);
		verifyExistingObjectOverlayGroup(context, form, 303);

		verifyOverlayPropertyOnSet(vui.getServerManagedProperties(), existVui.getServerManagedProperties());

		if (criteria.shouldSetNewName()) {
			String newVuiName = vui.getName();
			// An empty name or the current name turns the rename off, so no rename checks run.
			if (isEmptyString(newVuiName) || newVuiName.equals(existVui.getName())) {
				criteria.setParameter(VuiSetCriteria.ParameterIndex.NEWNAME, false);
			} else {
				verifyNotRenamingOverlay(context, existVui, newVuiName);
				verifyVuiName(form, vuiId, newVuiName);
			}
		}

		// Views with overlay property 2 may not change locale, type or label.
		if (existVui.isOverlayPropertySet(2)) {
			if (isVuiIdentityChanged(vui, existVui, criteria)) {
				throw new ARException(
						2, 8859,
						String.format("Modify Vui Identity - locale, type or label (%d)", Integer.valueOf(vuiId)));
			}
		}

		// Parts not being set are copied from the existing view first, so uniqueness is judged on
		// the final locale, type and display properties; this changes the passed view.
		if (criteria.shouldSetLocale() || criteria.shouldSetVuiType()
				|| criteria.shouldSetDisplayInstanceList()) {
			if (!criteria.shouldSetLocale()) {
				vui.setLocale(existVui.getLocale());
			}
			if (!criteria.shouldSetVuiType()) {
				vui.setVuiType(existVui.getVuiType());
			}
			if (!criteria.shouldSetDisplayInstanceList()) {
				vui.setDisplayProperties(existVui.getDisplayProperties());
			}

			form.checkVuiUnique(vui);
		}

		// An empty owner turns the owner change off rather than clearing it.
		if (criteria.shouldSetOwner() && isEmptyString(vui.getOwner())) {
			criteria.setParameter(VuiSetCriteria.ParameterIndex.OWNER, false);
		}

		if (criteria.shouldSetFieldDisplayPropertyList()) {
			VuiFieldDisplayPropertyMap newFieldDispProps = vui.getFieldDisplayProperties();
			if (newFieldDispProps != null) {
				// Unknown field ids are removed through the iterator, which keeps the loop valid,
				// and each is reported as warning 9054 instead of failing the call.
				for (Iterator<Integer> it = newFieldDispProps.keySet().iterator(); it.hasNext();) {
					Integer fieldId = it.next();
					Field field = form.getField(fieldId.intValue());
					if (field == null) {
						context.addMessage(9054,
								ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId.intValue()));
						it.remove();
					}
				}
			}
		}
		if (criteria.shouldSetPropertyList()) {
			verifyObjectProperties(context, form, vui, existVui, criteria);
		}
		if (isVuiOperationNotAllowed(context, vui)) {
			StringBuilder errMsg = new StringBuilder(ARMessageFormatter.createFormErrMsg(form.getName()))
					.append("\n");
			if (!context.isProgressiveViewSupported()) {
				errMsg.append("You can modify Progressive Views only in client version 20.08 (9.1.11) or later. ");
			} else if (!commonConfiguration.isEnableProgressiveViews()) {
				errMsg.append("You can modify Progressive Views only when CCS param is enabled.");
			}
			throw new ARException(2, 458, errMsg.toString());
		}
	}

	@Override
	public void validateDeleteVui(CallContext context, String formName, int vuiId) throws ARException {
		Form form = formRepository.get(formName);

		validateFormTypeForCreateSetDelete(form);

		// The form is swapped for the one in its chain that actually holds the view; null means no
		// form has it.
		form = formRepository.getFormContainsVui(form, vuiId);
		if (form == null) {
			throw new ARException(2, 388, ARMessageFormatter.createFormAndIdErrMsg(
					formName, vuiId));
		}

		Vui vui = form.getVui(vuiId);

		int userOverlayGroup = context.getOverlayGroup();
		// An overlay group of -2 skips the ownership check; any other caller group must equal the
		// view's own group, or 8865 is raised with the group appended.
		if ((vui.getOverlayGroupId() != userOverlayGroup) && (userOverlayGroup != -2)) {
			String errMsg = ARMessageFormatter.createFormAndIdErrMsg(formName, vuiId);
			throw new ARException(2, 8865, errMsg + "(overlayGroup "
					+ userOverlayGroup + ")");
		}

		// A form must keep at least one view, so its only view can be deleted only when that view
		// has overlay property 2 set.
		if (!vui.isOverlayPropertySet(2)
				&& form.getUnmodifiableVuis().size() == 1) {
			throw new ARException(2, 390, ARMessageFormatter.createFormAndIdErrMsg(
					formName, vuiId));
		}
		if (isVuiOperationNotAllowed(context, vui)) {
			StringBuilder errMsg = new StringBuilder(ARMessageFormatter.createFormErrMsg(form.getName()))
					.append("\n");
			if (!context.isProgressiveViewSupported()) {
				errMsg.append("You can delete Progressive Views only in client version 20.08 (9.1.11) or later. ");
			} else if (!commonConfiguration.isEnableProgressiveViews()) {
				errMsg.append("You can delete Progressive Views only when CCS param is enabled. ");
			}
			throw new ARException(2, 458, errMsg.toString());
		}
	}

	@Override
	public void validateGetVui(CallContext context, String formName, int vuiId) throws ARException {
	}

	@Override
	public void validateGetVuiIds(CallContext context, String formName, int changedSince) throws ARException {
	}

	private boolean isSameLogKeyBits(BitSet bitOption1, BitSet bitOption2) {
		// A null audit option on either side never counts as a match.
		if ((bitOption1 == null) || (bitOption2 == null)) {
			return false;
		}

		if (((bitOption1.isEmpty() && !bitOption2.isEmpty()) || (!bitOption1.isEmpty() && bitOption2
				.isEmpty()))) {
			return false;
		}

		return bitOption1.equals(bitOption2);
	}

	private void verifyShadowFieldAuditOption(Form form, Field field) throws ARException {
		// can't set LOGKEY1|LOGKEY2 if another field already has the same log key bits

		AuditInfo audit = form.getAuditInfo();
		// Log key uniqueness applies only to main forms using the audit-log style.
		if ((audit == null) || !(audit instanceof MainFormAuditInfo)) {
			return;
		}

		if ((((MainFormAuditInfo) audit).getAuditStyle() != AuditStyle.AUDIT_LOG)) {
			return;
		}

		BitSet auditOpt = field.getAuditOption();
		if ((auditOpt != null)
				&& (auditOpt.get(Field.AuditOptionBitIndex.LOGKEY1.value()) || auditOpt
						.get(Field.AuditOptionBitIndex.LOGKEY2.value()))) {
			Map<Integer, Field> fields = form.getUnmodifiableFields();
			Set<Integer> keyset = fields.keySet();
			for (int fid : keyset) {
				Field f = fields.get(fid);
				// Whole bit sets are compared, so a field with LOGKEY1 clashes with another
				// LOGKEY1-only field but not with one holding LOGKEY1 and LOGKEY2.
				if (isSameLogKeyBits(auditOpt, f.getAuditOption())) {
					// The field itself may already be on the form, so a match on its own id is not
					// a clash.
					if (f.getId() != field.getId()) {
						throw new ARException(2, 9924,
								ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
					}
				}
			}
		}
	}

	private void verifyShadowFieldOnSet(ValidationContext context, Form form, Field field,
			Field existingField, FieldSetCriteria criteria) throws ARException {

		// Reserved archive and audit fields on shadow forms are left alone.
		if (!form.isShadowForm() || ArchiveField.isArchiveField(field.getId())
				|| AuditField.isAuditField(field.getId())) {
			return;
		}

		if (field.isShadowDataType()) {

			boolean addMessage = false;
			if (criteria.shouldSetFieldLimit()) {
				// This is false only for archive shadow forms outside import; there the FTS option
				// must match as well.
				boolean ignoreFTSOption = ((!form.isArchiveShadowForm())
						|| (form.isArchiveShadowForm() && context.isImport()));

				// A changed limit on a shadow field is dropped with a warning, not an error; a
				// non-data field on either side counts as changed.
				if (!(field instanceof DataField)
						|| !(existingField instanceof DataField)
						|| !((DataField) field).equalFieldLimit((DataField) existingField, ignoreFTSOption)) {
					criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, false);
					addMessage = true;
				}
			}

			// Permission changes are dropped for shadow fields, except on log audit shadow forms
			// and Rx definitions.
			if (criteria.shouldSetPermission() && !form.isLogAuditShadowForm() && !form.isRxDefinition()) {
				criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
				addMessage = true;
			}

			if (addMessage) {
				context.addMessage(8990,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}
	}

	private void verifyShadowFieldOnCreate(CallContext context, Form form, Field field) throws ARException {
		// Shadow fields can't be created outside import, except dynamic access fields on log audit
		// shadow forms and association fields on audit forms
		if (!context.isImport() && form.isShadowForm()
				&& (form.getFormType() != Form.FormType.JOIN) && field.isShadowDataType()) {
			if ((form.isLogAuditShadowForm() && ReservedFieldId.isDynamicAccessField(field.getId()))
					|| associationFieldOnAuditForm(field)) {
				// ok
			} else {
				throw new ARException(2, 8991,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}

		// The log key check runs even when the shadow rules above did not apply.
		verifyShadowFieldAuditOption(form, field);
	}

	/**
	 * Verifies a field name against a form. It checks if there is already field or VUI with the same name or if
	 * the new name is on the field name restricted list
	 * 
	 * @param form
	 * @param fieldId
	 * @param fieldName
	 * @throws ARException
	 */
	void verifyFieldName(Form form, int fieldId, String fieldName) throws ARException {

		verifyReservedStringInName(fieldName);

		// The name must be unique across every overlay of the form, and then across inheriting
		// forms.
		if (!((FormImpl) form).isUniqueFieldVuiNameAcrossOverlays(fieldId, fieldName,
				getFormWithOverlays(ContextUtils.getContext(), form).getOverlayObjects())) {
			throw new ARException(2, 392, ARMessageFormatter.createFormAndFieldIdErrMsg(
					form.getName(), fieldId, fieldName));
		}

		verifyInheritoFormsDoesNotHaveFieldOrVuiWithSameName(ContextUtils.getContext(), form, fieldName);
	}

}
