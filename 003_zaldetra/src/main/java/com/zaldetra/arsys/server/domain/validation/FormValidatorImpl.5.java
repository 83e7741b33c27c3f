package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Validates form definitions for set and get calls. validateSetForm may change both the incoming
 * form and the criteria flags, so later steps see the adjusted request.
 */
public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator {

	private final AccessControlUtil accessControlUtil;

	/**
	 * Order matters: later steps read criteria flags that earlier steps may clear (NEWNAME,
	 * FORM_TYPE, INDEX_LIST, OWNER, INHERITANCE_INFO) or set (ARCHIVE_INFO).
	 */
	@Override
	public void validateSetForm(CallContext context, Form newForm, FormSetCriteria criteria, Configurator configurator)
			throws ARException {
		if (null == newForm) {
			throw new ARException(2, 442, "form");
		}
		int userOverlayGroup = context.getOverlayGroup();
		// This lookup ignores the caller's overlay group and may find nothing, in which case the
		// overlay-property check passes.
		Form exisitngForm = formRepository.get(newForm.getName());
		verifyExistingObjectOverlayProperty(exisitngForm, newForm);
		// This is the definition as seen from the caller's overlay group. It is dereferenced below
		// without a null check.
		FormImpl existingForm = (FormImpl) formRepository.get(newForm.getName(), userOverlayGroup);
		// A placeholder on either side rejects the whole call with 269.
		if ((newForm.getFormType() == Form.FormType.PLACEHOLDER)
				|| (existingForm.getFormType() == Form.FormType.PLACEHOLDER)) {
			throw new ARException(2, 269, new StringBuilder().append(Form.FormType.PLACEHOLDER.value()).toString());
		}
		verifyExistingObjectOverlayGroup(context, existingForm, 303);
		verifySetRestrictions(context, existingForm, newForm, criteria);
		// Overlay property 2 marks an overlay form. Many of the branches below depend on this
		// value.
		boolean isOverlayForm = existingForm.isOverlayPropertySet(2);
		if (isOverlayForm) {
			verifyGranularOverlayTransition(context, existingForm, newForm, criteria);
		}
		if (criteria.shouldSetNewName()) {
			String newFormName = newForm.getNewName();
			// An empty new name, or one equal to the current name, drops the rename instead of
			// failing.
			if ((isEmptyString(newFormName)) || (newFormName.equals(newForm.getName()))) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, false);
			} else {
				verifyReservedStringInName(newFormName);
				verifyNotRenamingOverlay(context, existingForm, newFormName);
				if (isOverlayForm) {
					// Overlay forms reject new names longer than 244.
					if (newFormName.length() > 244) {
						throw new ARException(2, 103, " overlaid object should be less than 244 bytes");
					}
				}
				if (formRepository.isExist(newFormName)) {
					throw new ARException(2, 317, ARMessageFormatter
							.createFormErrMsg(new StringBuilder(String.valueOf(newFormName)).append(", Overlay Group :")
									.append(newForm.getOverlayGroupId()).toString()));
				}
			}
		}
		// Makes sure the server-managed property map is not null before it is checked and stamped
		// later.
		if (newForm.getServerManagedProperties() == null) {
			newForm.setServerManagedProperties(new SMObjectPropertyMap());
		}
		verifySMOPropertiesOnSet(context, newForm, existingForm, criteria);
		// On an overlay, changing the form type throws 8859. An unchanged type clears the flag, so
		// the type checks below are skipped.
		if ((criteria.shouldSetFormType()) && (isOverlayForm)) {
			if (isFormTypeChanged(newForm, existingForm)) {
				String message = String.format("Modify Form Type(%s)", new Object[] { existingForm.getName() });
				throw new ARException(2, 8859, message);
			}
			criteria.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, false);
		}
		if (criteria.shouldSetFormType()) {
			verifyFormType(context, newForm);
			verifyFormTypeOnSet(context, newForm, existingForm);
		}
		if (criteria.shouldSetGroupList()) {
			// The owner check is skipped on import, but the permission list is still checked.
			if (!context.isImport()) {
				verifyObjectPermissionsWithOwner(context, newForm, existingForm);
			}
			verifyPermissions(context, newForm.getPermissions());
		}
		if (criteria.shouldSetAdminGroupList()) {
			verifyAdminGroupList(context, newForm.getSubAdminGroupIds());
		}
		if (criteria.shouldSetIndexList()) {
			// On an archive shadow form, a new index list is dropped rather than rejected. The
			// warning is added only when not importing.
			if (existingForm.isArchiveShadowForm()) {
				if (!context.isImport()) {
					context.addMessage(85, ARMessageFormatter.createFormErrMsg(existingForm.getName()));
				}
				criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);
			} else {
				List<IndexInfo> newIndexes = newForm.getIndexInfos();
				if (isOverlayForm) {
					List<IndexInfo> existingIndexes = existingForm.getFullIndexInfos();
					verifyIndexListForOverlay(context, existingIndexes, newIndexes);
				}
				verifyIndexList(context, newIndexes, existingForm, newForm);
			}
		}
		if (criteria.shouldSetSortList()) {
			verifySortList(context, newForm.getSortInfos(), existingForm, newForm, false);
		}
		if (criteria.shouldSetEntryListFieldList()) {
			verifyEntryFieldList(context, newForm.getEntryListFieldInfos(), existingForm, newForm);
		}
		if (criteria.shouldSetDefaultVui()) {
			verifyDefaultVui(context, newForm, existingForm);
		}
		// If neither form has archive info, there is nothing to set, so the flag is cleared.
		if ((criteria.shouldSetArchiveInfo()) && (newForm.getArchiveInfo() == null)
				&& (existingForm.getArchiveInfo() == null)) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, false);
		}
		if (criteria.shouldsetAssociationsToFollow()) {
			if (isOverlayForm) {
				Form parentForm = (Form) existingForm.getParentDef();
				verifyCanSetAssociationsToFollow(newForm, parentForm);
			} else {
				verifyAssociationsToFollowForArchive(newForm);
			}
		}
		// This must run before the archive-info check below. Decommissioning can turn the
		// ARCHIVE_INFO flag on, and the new value is then checked by that block.
		if (!criteria.shouldSetArchiveInfo()) {
			decommissionArchiveTypesForSet(newForm, criteria, existingForm);
			if (existingForm.getArchiveInfo() != null) {
				decommissionArchiveForJoinAndVendorForm(newForm, criteria);
			}
		}
		if (criteria.shouldSetArchiveInfo()) {
			verifyShadowFormArchiveInfo(context, newForm, existingForm, criteria);
			verifyArchiveInfo(context, newForm, existingForm);
			if (isOverlayForm) {
				Form parentForm = (Form) existingForm.getParentDef();
				verifyCanSetArchiveInfoOnOverlayForm(context, newForm, parentForm);
			}
		}
		if ((criteria.shouldSetAuditInfo()) && (newForm.getAuditInfo() == null)
				&& (existingForm.getAuditInfo() == null)) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, false);
		}
		if (criteria.shouldSetAuditInfo()) {
			if (isOverlayForm) {
				Form parentForm = (Form) existingForm.getParentDef();
				verifyCanSetAuditInfoOnForm(newForm, parentForm);
			}
			verifyAuditInfo(context, newForm);
			verifyShadowFormAuditInfo(context, newForm, existingForm, criteria);
		}
		if (criteria.shouldSetPropertyList()) {
			verifyObjectProperties(context, newForm, existingForm, criteria);
			verifyFormOperationRestrictionProperties(context, newForm, existingForm);
			verifyOverlayRestrictionProperties(context, newForm, existingForm);
		}
		if ((criteria.shouldSetOwner()) && (isEmptyString(newForm.getOwner()))) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.OWNER, false);
		}
		// Fields and VUIs are written against the existing form's id.
		if ((criteria.shouldSetFields()) || (criteria.shouldSetVuis())) {
			newForm.setId(existingForm.getId());
		}
		// On import, a non-root data-shared form keeps its data-shared flag when its source form
		// list is unchanged.
		if ((context.isImport()) && (criteria.shouldSetInheritanceInfo()) && (existingForm.isDataShared())
				&& (!existingForm.isRootSharedDataForm())
				&& (EqualsUtil.isEqual(newForm.getSourceFormNames(), existingForm.getSourceFormNames()))) {
			newForm.setDataShared(true);
		}
		// Overlays may not change inheritance settings (8859). If nothing changed, the flag is
		// cleared.
		if ((criteria.shouldSetInheritanceInfo()) && (isOverlayForm)) {
			if (isInheritanceInfoChanged(newForm, existingForm)) {
				String message = String.format("Modifying inheritance characteristics (%s)",
						new Object[] { existingForm.getName() });
				throw new ARException(2, 8859, message);
			}
			criteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, false);
		}
		if (criteria.shouldSetInheritanceInfo()) {
			verifyFieldInheritanceInfo(newForm, existingForm, criteria);
		}
		if (criteria.shouldSetFields()) {
			updateLocalFieldsAndVuis(newForm, existingForm);
			validateFieldsForSetFormWithFields(context, newForm, existingForm, criteria, configurator);
			Collection<Field> newFields = newForm.getUnmodifiableFields().values();
			// Every field is stamped with the caller's overlay group. A field that already exists
			// in another group gets neither the create nor the set overlay check.
			for (Field f : newFields) {
				f.setOverlayGroupId(userOverlayGroup);
				String existingFieldName = null;
				SMObjectPropertyMap fieldSMProps = f.getServerManagedProperties();
				Field existingField = existingForm.getField(f.getId());
				if (existingField == null) {
					verifyOverlayPropertyOnCreate(userOverlayGroup, fieldSMProps);
				} else if (existingField.getOverlayGroupId() == f.getOverlayGroupId()) {
					existingFieldName = existingField.getName();
					verifyOverlayPropertyOnSet(fieldSMProps, existingField.getServerManagedProperties());
				}
				// The name check is skipped only for a field from the same group that keeps its
				// name.
				if ((existingFieldName == null) || (!existingFieldName.equals(f.getName()))) {
					verifyFieldName(newForm, f.getId(), f.getName());
				}
				updateFieldOption(context, newForm, f);
			}
		}
		if (criteria.shouldSetVuis()) {
			Collection<Vui> newVuis = newForm.getUnmodifiableVuis().values();
			for (Vui v : newVuis) {
				String existingVUIName = null;
				v.setOverlayGroupId(userOverlayGroup);
				SMObjectPropertyMap vuiSMProps = v.getServerManagedProperties();
				Vui existingVui = existingForm.getVui(v.getId());
				if (existingVui == null) {
					verifyOverlayPropertyOnCreate(userOverlayGroup, vuiSMProps);
					// A new VUI id must not clash with any id in the base form or its overlays
					// (389).
					if (!existingForm.isUniqueFieldVuiIdAcrossBaseAndOverlays(v.getId(),
							existingForm.getOverlayObjects())) {
						throw new ARException(2, 389,
								ARMessageFormatter.createFormAndIdErrMsg(newForm.getName(), v.getId()));
					}
				} else if (existingVui.getOverlayGroupId() == v.getOverlayGroupId()) {
					existingVUIName = existingVui.getName();
					verifyOverlayPropertyOnSet(vuiSMProps, existingVui.getServerManagedProperties());
				}
				if ((existingVUIName == null) || (!existingVUIName.equals(v.getName()))) {
					verifyVuiName(newForm, v.getId(), v.getName());
				}
			}
		}
		if (criteria.shouldSetFormType()) {
			verifyExtTableInfo(context, newForm);
		}
		if ((context.isImport()) && (criteria.shouldSetInheritanceInfo()) && (existingForm.isDataShared())
				&& (!existingForm.isRootSharedDataForm())
				&& (EqualsUtil.isEqual(newForm.getSourceFormNames(), existingForm.getSourceFormNames()))) {
			newForm.setDataShared(true);
		}
		if ((criteria.shouldSetInheritanceInfo()) && (isOverlayForm)) {
			if (isInheritanceInfoChanged(newForm, existingForm)) {
				String message = String.format("Modifying inheritance characteristics (%s)",
						new Object[] { existingForm.getName() });
				throw new ARException(2, 8859, message);
			}
			criteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, false);
		}
		if (criteria.shouldSetInheritanceInfo()) {
			verifyFieldInheritanceInfo(newForm, existingForm, criteria);
		}
		validateInheritedField(context, newForm, existingForm, criteria);
		processVendorsInJoin(newForm);
	}

	/**
	 * If the new form carries overlay property 4, an existing form of that name must carry it too
	 * (8861).
	 */
	private void verifyExistingObjectOverlayProperty(Form exisitngForm, Form newForm) throws ARException {
		if ((exisitngForm != null) && (newForm.isOverlayPropertySet(4))) {
			if (!exisitngForm.isOverlayPropertySet(4)) {
				throw new ARException(2, 8861);
			}
		}
	}

	/**
	 * This check applies only to Rx definitions; for all others it returns false. The per-source
	 * loop runs only after the source name lists have been found equal.
	 */
	boolean isInheritanceInfoChanged(Form newForm, Form existingForm) {
		if (newForm.isRxDefinition()) {
			if (newForm.isDataShared() != existingForm.isDataShared()) {
				return true;
			}
			if (newForm.isInheritable() != existingForm.isInheritable()) {
				return true;
			}
			if (!Objects.equals(newForm.getCoreFieldInheritanceSourceForm(),
					existingForm.getCoreFieldInheritanceSourceForm())) {
				return true;
			}
			if (!EqualsUtil.isEqual(newForm.getSourceFormNames(), existingForm.getSourceFormNames())) {
				return true;
			}
			if (newForm.isInheritingFieldsFromOtherForms()) {
				for (String sourceFormName : newForm.getSourceFormNames()) {
					FieldInheritanceInfo newFormInfo = newForm.getFieldInheritanceInfo(sourceFormName);
					FieldInheritanceInfo existingFormInfo = existingForm.getFieldInheritanceInfo(sourceFormName);
					if ((newFormInfo.isInheritingAssociations() != existingFormInfo.isInheritingAssociations())
							|| (newFormInfo.isInheritingFieldAuditOptions() != existingFormInfo
									.isInheritingFieldAuditOptions())
							|| (newFormInfo.isInheritingPermissions() != existingFormInfo.isInheritingPermissions())
							|| (newFormInfo.isInheritingWorkflow() != existingFormInfo.isInheritingWorkflow())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * This is a no-op unless the existing form is an overlay. It removes from the new form's local
	 * maps every field or VUI id that belongs to another overlay group, so only this overlay's own
	 * entries remain.
	 */
	private void updateLocalFieldsAndVuis(Form newForm, Form existingForm) {
		if (!existingForm.isOverlayPropertySet(2)) {
			return;
		}
		Map<Integer, Field> existingFields = existingForm.getUnmodifiableFields();
		int formOverlayGroup = existingForm.getOverlayGroupId();
		Map<Integer, Field> localFields = ((FormImpl) newForm).getLocalFields();
		if (existingFields != null) {
			for (Integer fieldId : existingFields.keySet()) {
				Field field = existingFields.get(fieldId);
				int fieldOverlayGroup = field.getOverlayGroupId();
				if (formOverlayGroup != fieldOverlayGroup) {
					localFields.remove(fieldId);
				}
			}
		}
		Map<Integer, Vui> existingVuis = existingForm.getUnmodifiableVuis();
		Map<Integer, Vui> localVuis = ((FormImpl) newForm).getLocalVuis();
		if (existingVuis != null) {
			for (Integer vuiId : existingVuis.keySet()) {
				Vui vui = existingVuis.get(vuiId);
				int vuiOverlayGroup = vui.getOverlayGroupId();
				if (formOverlayGroup != vuiOverlayGroup) {
					localVuis.remove(vuiId);
				}
			}
		}
	}

	/**
	 * Join and vendor forms lose their archive info. The flag is raised so that the removal is
	 * written. A null criteria is allowed.
	 */
	protected void decommissionArchiveForJoinAndVendorForm(Form newForm, FormSetCriteria criteria) {
		Form.FormType type = newForm.getFormType();
		if ((type != null) && ((type == Form.FormType.JOIN) || (type == Form.FormType.VENDOR))) {
			newForm.setArchiveInfo(null);
			if (criteria != null) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, true);
			}
		}
	}

	/**
	 * For copy-to-form archiving, a clone is decommissioned so the existing form's definition
	 * stays untouched. If cloning fails, nothing changes.
	 */
	protected void decommissionArchiveTypesForSet(Form newForm, FormSetCriteria criteria, FormImpl existingForm) {
		ArchiveSourceDef existingArchiveSourceDef = existingForm.getArchiveSourceDef();
		if (existingArchiveSourceDef != null) {
			ArchiveStyle archiveStyle = existingArchiveSourceDef.getArchiveStyle();
			if ((archiveStyle != null) && (archiveStyle.value() == ArchiveStyle.STYLE.ARCHIVE_COPY_TO_FORM)) {
				try {
					ArchiveSourceDef newArchiveSourceDef = existingArchiveSourceDef.clone();
					decommissionArchiveTypeCopy(newArchiveSourceDef);
					newForm.setArchiveSourceDef(newArchiveSourceDef);
					criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, true);
				} catch (CloneNotSupportedException localCloneNotSupportedException) {
					// ignore
				}
			}
		}
	}

	/**
	 * A null or empty list passes. Each repeated group id adds a 183 status. All collected
	 * statuses are thrown together at the end.
	 */
	private <T extends PermissionLevel> void verifyPermissions(CallContext context,
			Collection<PermissionItem<T>> permissions) throws ARException {
		if (CollectionUtils.isEmpty(permissions)) {
			return;
		}
		Set<Integer> groupIds = new HashSet<Integer>(permissions.size());
		List<StatusInfo> statusList = new ArrayList<StatusInfo>(permissions.size());
		for (PermissionItem<T> permission : permissions) {
			if (!groupIds.add(Integer.valueOf(permission.getGroupId()))) {
				StatusInfo statusInfo = new StatusInfo(2, 183,
						String.valueOf(permission.getGroupId()));
				statusList.add(statusInfo);
			} else if ((!context.isImport()) && (permission.getGroupId() >= 0)) {
				Group group = null;
				int dynamicGroupId = permission.getGroupId();
				// Group id 112 is looked up as group 7; the status still reports 112.
				if (dynamicGroupId == 112) {
					dynamicGroupId = 7;
				}
				try {
					group = accessControlUtil.getGroupService().getGroupById(dynamicGroupId);
					if (group == null) {
						StatusInfo statusInfo = new StatusInfo(2, 318,
								String.valueOf(permission.getGroupId()));
						statusList.add(statusInfo);
					}
				} catch (ARException ex) {
					// A 302 lookup error is reported as 318, the same as a missing group. Any
					// other error is thrown at once and drops the collected statuses.
					if (((StatusInfo) ex.getLastStatus().first()).getMessageNum() == 302) {
						StatusInfo statusInfo = new StatusInfo(2, 318,
								String.valueOf(permission.getGroupId()));
						statusList.add(statusInfo);
					} else {
						throw ex;
					}
				}
			}
		}
		if (!statusList.isEmpty()) {
			throw new ARException(statusList);
		}
	}

	@Override
	public void validateGetForm(CallContext context, String name) throws ARException {
		Form form = formRepository.get(name, context.getOverlayGroup());
		verifyOverlayPropertyOnGet(form);
	}

	@Override
	public void validateGetForm(CallContext context, FormLocator locator, FormGetCriteria criteria,
			Set<Integer> groupIds) throws ARException {
		// The existence check runs only for overlay group -2.
		if (context.getOverlayGroup() == -2) {
			verifyObjectExists(formRepository, locator, 303);
		}
	}

	@Override
	public void validateGetForm(CallContext context, int id) throws ARException {
		Form form = formRepository.get(id, context.getOverlayGroup());
		verifyOverlayPropertyOnGet(form);
	}

	@Override
	public void validateGetForms(CallContext context, int changedSince, Set<Integer> formQueryTypes, Set<Integer> fieldIds,
			List<String> formNames, FormGetMultiCriteria criteria) throws ARException {
		verifyGetMultipleFormQueryTypes(context, formQueryTypes);
	}

	@Override
	public void validateGetFormsByLocators(CallContext context, int changedSince, Set<Integer> formQueryTypes,
			Set<Integer> fieldIds, List<? extends FormLocator> locators, FormGetMultiCriteria criteria)
			throws ARException {
		verifyGetMultipleFormQueryTypes(context, formQueryTypes);
	}

	/**
	 * Query types 4, 5, 11, 1028, 1029 and 1035 are rejected with 269. The first such type found
	 * is the one reported.
	 */
	void verifyGetMultipleFormQueryTypes(CallContext context, Set<Integer> formQueryTypes) throws ARException {
		if (CollectionUtils.isNotEmpty(formQueryTypes)) {
			for (Iterator<Integer> iterator = formQueryTypes.iterator(); iterator.hasNext();) {
				int type = iterator.next().intValue();
				switch (type) {
					case 4:
					case 5:
					case 11:
					case 1028:
					case 1029:
					case 1035:
						throw new ARException(2, 269, Integer.toString(type));
				}
			}
			// For clients with an API version below 8, type 1 also adds 8, and 1025 also adds
			// 1032. This changes the caller's set, so the set must be modifiable.
			if (context.getClientApiVersion() < 8) {
				if (formQueryTypes.contains(Integer.valueOf(1))) {
					formQueryTypes.add(Integer.valueOf(8));
				}
				if (formQueryTypes.contains(Integer.valueOf(1025))) {
					formQueryTypes.add(Integer.valueOf(1032));
				}
			}
		}
	}

	@Override
	public void validateGetFormAliases(CallContext context, int changedSince, int formType, String formName,
			Set<Integer> fieldIds, String vuiLabel) throws ARException {
		// Types 11 and 1035 are rejected here too.
		if ((formType == 11) || (formType == 1035)) {
			throw new ARException(2, 269, Integer.toString(formType));
		}
	}

	@Override
	public void validateGetFormNames(CallContext context, int changedSince, int formType, String formName,
			Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException {
		verifyObjectPropertyDataType(propsToSearch);
	}
}
