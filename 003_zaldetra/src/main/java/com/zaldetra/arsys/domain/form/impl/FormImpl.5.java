package com.zaldetra.arsys.domain.form.impl;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ArchiveField;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base form behaviour for building archive and audit shadow forms and for checking whether an
 * existing form can act as this form's shadow.
 */
public abstract class FormImpl extends MetadataDefImpl implements Form {

	/** sub-administrator group list */
	private Set<Integer> subAdminGrpList;

	/** sort-info */
	private List<SortInfo> sortInfo;

	/** get-list-fields */
	private List<EntryListFieldInfo> getListFields;

	/** the default view */
	private String defaultVui;

	/** A collection containing the permissions of the form object. */
	private Collection<PermissionItem<FormPermissionLevel>> permissions;

	/** the fields of the form */
	private Map<Integer, Field> fields;

	/** the vuis of the form */
	private Map<Integer, Vui> vuis;

	/** the workflow variables of the form */
	private List<WorkflowVariable> workflowVariables;

	/*
	 * Build an archive or audit shadow form from this form
	 */
	@Override
	public Form buildShadowForm(String shadowFormName, int shadowFormId, ShadowForm.Type type, String changedBy, Date changeTime)
			throws ARException {
		// Stays null for any type other than ARCHIVE or AUDIT, and then null is returned with
		// nothing built. Archive shadows are always regular forms; only an audit shadow of a join
		// form is itself a join form.
		Form shadow = null;
		if (type == ShadowForm.Type.ARCHIVE) {
			shadow = new RegularFormImpl();
		} else if (type == ShadowForm.Type.AUDIT) {
			if (this instanceof JoinForm) {
				shadow = new JoinFormImpl();
			} else {
				shadow = new RegularFormImpl();
			}
		}

		if (shadow == null) {
			return shadow;
		}

		// Lists, sets, properties, permissions, variables and vuis are copied element by element
		// into new collections, so the shadow never holds this form's collection objects.
		try {
			shadow.setId(shadowFormId);
			shadow.setName(shadowFormName);
			shadow.setDefaultVui(this.defaultVui);
			shadow.setHelpText(this.getHelpText());
			shadow.setOwner(this.getOwner());
			shadow.setScope(this.getScope());
			shadow.setLastChangedBy(changedBy);
			shadow.setLastUpdateTime(changeTime);
			// A new shadow always starts numbering entries at 1, whatever this form's counter is.
			shadow.setNextEntryId(1L);
			if (getListFields != null) {
				int len = getListFields.size();
				List<EntryListFieldInfo> list = new ArrayList<EntryListFieldInfo>(len);
				for (int i = 0; i < len; i++) {
					list.add(getListFields.get(i).clone());
				}
				shadow.setEntryListFieldInfos(list);
			}

			if (this.subAdminGrpList != null) {
				int len = this.subAdminGrpList.size();
				Set<Integer> list = new HashSet<Integer>(len);
				list.addAll(this.subAdminGrpList);
				shadow.setAdminGrpList(list);
			}

			if (this.sortInfo != null) {
				int len = this.sortInfo.size();
				List<SortInfo> list = new ArrayList<SortInfo>(len);
				for (int i = 0; i < len; i++) {
					list.add(this.sortInfo.get(i).clone());
				}
				shadow.setSortInfos(list);
			}

			if (objPropMap != null) {
				ObjectPropertyMap newProps = new ObjectPropertyMap();
				Set<PropertyName> keys = objPropMap.keySet();
				for (PropertyName key : keys) {
					// These properties are never carried to the shadow; every other property is
					// copied as a cloned value.
					if (key == ObjectPropertyName.FORM_NAME_WEB_ALIAS 
							|| key == ObjectPropertyName.OVERLAY_EXTEND_MASK
							|| key == ObjectPropertyName.OVERLAY_INHERIT_MASK
							|| key == ObjectPropertyName.MFS_OPTION_MASK
							|| key == ObjectPropertyName.RLS_ENABLE_SECURITY_TABLE
							|| key == ObjectPropertyName.RLS_QUAL_ALGORITHM
							|| ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS.contains(key)) {
						continue;
					}
					newProps.put(key, (Value) objPropMap.get(key).clone());
				}
				shadow.setProperties(newProps);

				// disable status history if the shadow is for audit 
				if (type == ShadowForm.Type.AUDIT) {
					// Set only inside this branch, so an audit shadow gets the status-history flag
					// only when this form has object properties.
					shadow.setCoreFieldsOptionMask(Form.CoreFieldOptionBitIndex.DISABLE_STATUS_HISTORY.index(), true);
				}
			}

			SMObjectPropertyMap smObjProps = this.getServerManagedProperties();
			if (smObjProps != null) {
				// The export-data flag is removed from the clone only; this form's own map keeps
				// it.
				SMObjectPropertyMap smObjPropsClone = smObjProps.clone();
				smObjPropsClone.remove(ObjectPropertyName.SMOPROP_RX_SHOULD_EXPORT_DATA);
				shadow.setServerManagedProperties(smObjPropsClone);
			}

			if (this.permissions != null) {
				int len = this.permissions.size();
				Collection<PermissionItem<FormPermissionLevel>> newPerms = new HashSet<PermissionItem<FormPermissionLevel>>(len);
				for (PermissionItem<FormPermissionLevel> p : this.permissions) {
					newPerms.add(p.clone());
				}
				shadow.setPermissions(newPerms);
			}

			// workflow variables
			if (this.workflowVariables != null) {
				List<WorkflowVariable> newVariables = new ArrayList<WorkflowVariable>(this.workflowVariables.size());
				for (WorkflowVariable v : this.workflowVariables) {
					newVariables.add(v.clone());
				}
				shadow.setVariables(newVariables);
			}

			// Index names were cleared by getIndexInfoForArchiveForm, so each one is derived again
			// from the shadow, then passed back in to be made unique there. Audit shadows get no
			// indexes here.
			if (type == ShadowForm.Type.ARCHIVE) {
				shadow.setIndexInfos(getIndexInfoForArchiveForm(isOverlayPropertySet(2)));
				if (shadow.getIndexInfos() != null) {
					for (IndexInfo index : shadow.getIndexInfos()) {
						String indexName = shadow.getUniqueIndexName(index);
						indexName = shadow.getUniqueIndexName(index, indexName);
						index.setIndexName(indexName);
					}
				}
			}

			Collection<Vui> vuis = this.getVuis();
			if (vuis != null) {
				// Vuis are moved into this form's overlay group; overlay property 4 is set only
				// when that group is non-zero, otherwise 0.
				int overlayGroup = this.getOverlayGroupId();
				int overlayProp = 0;
				if (overlayGroup != 0) {
					overlayProp = 4;
				}
				for (Vui vui : this.getVuis()) {
					Vui shadowVui = (Vui) vui.clone();
					if (type == ShadowForm.Type.ARCHIVE || type == ShadowForm.Type.AUDIT) {
						// A display property from 206 to 209 with a non-empty string gets the
						// suffix, e.g. "Main View" becomes "Main View_Archive"; null or empty
						// values are left alone.
						String suffix = type == ShadowForm.Type.ARCHIVE ? "_Archive" : (type == ShadowForm.Type.AUDIT ? "_Audit" : "");
						// display properties 206 to 209 with a non-empty value get the shadow suffix
						for (DisplayProperty rel : shadowVui.getDisplayProperties()) {
							if (rel.getId() == 206 || rel.getId() == 207
									|| rel.getId() == 208 || rel.getId() == 209) {
								if(rel.getValue() != null && !rel.getValue().getStringValue().isEmpty()) {
									Value value = rel.getValue();
									value.setValue(new String(rel.getValue().getStringValue() + suffix));
									rel.setValue(value);
								}
							}
						}
					}

					shadowVui.setOverlayGroupId(overlayGroup);
					shadowVui.setOverlayProperty(overlayProp);

					shadow.addVui(shadowVui);
				}
			}

			// Core fields are added only when this form is not REGULAR.
			if (this.getFormType() != Form.FormType.REGULAR) {
				shadow.addCoreFields(changedBy, changeTime);
			}

			// Shadow fields are added last, after properties, indexes and vuis are in place.
			shadow.addShadowFields(getUnmodifiableFields(), type, changedBy, changeTime, false);

			return shadow;
		} catch (CloneNotSupportedException ex) {
			// Any failed clone aborts the whole build and is reported with the shadow form name
			// prefixed.
			throw new ARException(2, 8992, shadowFormName + " : " + ex.toString());
		}
	}

	/**
	 * Returns null when the source has no index list. Every copied index is unnamed and
	 * non-unique, since archived rows need not keep the source's uniqueness.
	 */
	public List<IndexInfo> getIndexInfoForArchiveForm(boolean isCustomArchive) throws CloneNotSupportedException {
		List<IndexInfo> indexesForArchiveForm = null;
		// Which list is copied depends on isCustomArchive: the full index list or the regular one.
		List<IndexInfo> sourceIndexInfo = isCustomArchive ? this.getFullIndexInfos() : this.getIndexInfos();
		if (sourceIndexInfo != null) {
			int len = sourceIndexInfo.size();
			indexesForArchiveForm = new ArrayList<IndexInfo>(len);
			for (int i = 0; i < len; i++) {
				IndexInfo index = sourceIndexInfo.get(i).clone();
				index.setIndexName(null);
				index.setUnique(false);
				indexesForArchiveForm.add(index);
			}

			// New indexes are gathered apart and appended after the loop, because adding to the
			// list while iterating it would throw ConcurrentModificationException.
			List<IndexInfo> addedIndexes = new ArrayList<IndexInfo>();

			// indexes on entry id or create date are duplicated onto the archive counterparts
			for (IndexInfo info : indexesForArchiveForm) {
				// An index over entry id or create date gets one extra copy with those ids swapped
				// for the archive ones, e.g. [CORE_ENTRY_ID, X] also yields
				// [ARCHIVE_AUDIT_ENTRY_ID, X]. An index holding both gets a single copy with both
				// swapped.
				if (info.getIndexFields().contains(ReservedFieldId.CORE_ENTRY_ID.id())
						|| info.getIndexFields().contains(ReservedFieldId.CORE_CREATE_DATE.id())) {
					IndexInfo duplicateIndex = info.clone();
					duplicateIndex.setUnique(false);
					List<Integer> newList = new ArrayList<Integer>(duplicateIndex.getIndexFields().size());
					for (Integer fieldId : duplicateIndex.getIndexFields()) {
						if (fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
							newList.add(Integer.valueOf(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()));
						} else if (fieldId == ReservedFieldId.CORE_CREATE_DATE.id()) {
							newList.add(Integer.valueOf(ReservedFieldId.ARCHIVE_CREATE_DATE.id()));
						} else {
							newList.add(fieldId);
						}
					}
					duplicateIndex.setIndexFields(newList);
					addedIndexes.add(duplicateIndex);
				}

			}

			indexesForArchiveForm.addAll(addedIndexes);
		}
		return indexesForArchiveForm;
	}

	/**
	 * Both maps must be non-null. Stops at the first mismatch, adding one message and returning
	 * false.
	 */
	private boolean isShadowSMObjectProperty(SMObjectPropertyMap shadowSMObjectProps, String shadowFormName, Collection<StatusInfo> messages, boolean checkAppOwner) {
		SMObjectPropertyMap smObjProps = this.getServerManagedProperties();
		String shadowAppOwner = shadowSMObjectProps.getAppOwner();
		// A differing app owner fails only when checkAppOwner is set or the shadow has a non-empty
		// owner, so an ownerless shadow passes when the check is off.
		if (!smObjProps.getAppOwner().equals(shadowAppOwner)
				&& (checkAppOwner || (shadowAppOwner != null && shadowAppOwner.length() > 0))) {

			messages.add(new StatusInfo(1, 8994, shadowFormName));
			return false;
		} else if (smObjProps.getLicenseVersion() != shadowSMObjectProps.getLicenseVersion()) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (!smObjProps.getLicenseDescriptor().equals(shadowSMObjectProps.getLicenseDescriptor())) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (!smObjProps.getAppPlatformLicenseDescriptor()
				.equals(shadowSMObjectProps.getAppPlatformLicenseDescriptor())) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (smObjProps.getAppAuthorType() != shadowSMObjectProps.getAppAuthorType()) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (smObjProps.isLicensable() != shadowSMObjectProps.isLicensable()) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		}

		return true;
	}

	/**
	 * Checks whether the candidate form can serve as the audit shadow form of this form.
	 */
	@Override
	public boolean isMyAuditShadowForm(CallContext context, Form shadowCandidate, String oldShadowFormName, Collection<StatusInfo> messages, boolean checkAppOwner) {
		// A null candidate is reported with an empty form name.
		if (shadowCandidate == null) {
			messages.add(new StatusInfo(1, 8999, ""));
			return false;
		} else {
			String shadowFormName = shadowCandidate.getName();
			AuditInfo auditInfo = this.getAuditInfo();

			// This form must carry main-form audit info; the candidate's audit info may be null,
			// but if present it must be shadow audit info.
			if (!(auditInfo instanceof MainFormAuditInfo)) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			MainFormAuditInfo mainFormAuditInfo = (MainFormAuditInfo) auditInfo;
			auditInfo = shadowCandidate.getAuditInfo();

			if (auditInfo != null && !(auditInfo instanceof ShadowFormAuditInfo)) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo) auditInfo;
			AuditStyle style = mainFormAuditInfo.getAuditStyle();

			// Only AUDIT_FORM style compares server-managed properties and fields. AUDIT_LOG
			// checks only form type and log fields, and any other style returns true.
			if (style == AuditStyle.AUDIT_FORM) {
				SMObjectPropertyMap shadowSMObjectProps = shadowCandidate.getServerManagedProperties();

				if (!isShadowSMObjectProperty(shadowSMObjectProps, shadowFormName, messages, checkAppOwner)) {
					return false;
				}

				if (shadowAuditInfo != null && !(shadowAuditInfo instanceof RegularShadowFormAuditInfo)) {
					messages.add(new StatusInfo(1, 8999, shadowFormName));
					return false;
				} else if (shadowAuditInfo != null) {
					String srcFrmName = ((RegularShadowFormAuditInfo) shadowAuditInfo).getMainForm();
					// A shadow already tied to a different main form is rejected; an empty or
					// missing main-form name is accepted.
					if (srcFrmName != null && srcFrmName.length() > 0 && !srcFrmName.equals(this.getName())) {
						messages.add(new StatusInfo(2, 9926, shadowFormName));
						return false;
					}
				}

				// Join forms need a join shadow; every other form type needs a regular one.
				if (this.getFormType() == Form.FormType.JOIN) {
					if (shadowCandidate.getFormType() != Form.FormType.JOIN) {
						messages.add(new StatusInfo(1, 8999, shadowFormName));
						return false;
					}
				} else {
					if (shadowCandidate.getFormType() != Form.FormType.REGULAR) {
						messages.add(new StatusInfo(1, 8999, shadowFormName));
						return false;
					}
				}

				if (!shadowCandidate.containsField(AuditField.ACTION.id())
						|| !shadowCandidate.containsField(AuditField.USER.id())
						|| !shadowCandidate.containsField(AuditField.AUDIT_DATE.id())
						|| !shadowCandidate.containsField(AuditField.JOIN_KEY.id())) {
					messages.add(new StatusInfo(2, 9925, shadowFormName));
					return false;
				}

				// A regular shadow also needs the original request id and changed-fields fields.
				if (shadowCandidate.getFormType() == Form.FormType.REGULAR) {
					if (!shadowCandidate.containsField(AuditField.ORIG_REQUEST_ID.id())
							|| !shadowCandidate.containsField(AuditField.FIELDS_CHANGED.id())) {
						messages.add(new StatusInfo(1, 9925, shadowFormName));
						return false;
					}
				}

				Set<Integer> keyset = this.fields.keySet();
				Map<Integer, Field> shadowFields = shadowCandidate.getUnmodifiableFields();
				// Name and id mismatches are collected over all fields, each with its own message,
				// before a decision is made.
				boolean fieldNameIdNotMatch = false;

				for (Integer fieldId : keyset) {
					Field f = this.fields.get(fieldId);

					// for vendor forms, a field name must not map to a different reserved core field id in the shadow form
					if (this instanceof VendorForm) {
						String fieldName = f.getName();

						Field shadowField = shadowCandidate.getField(fieldName);
						if (shadowField != null && (shadowField.getId() != f.getId())
								&& ((CoreField.isReservedCoreFieldId(fieldId) || CoreField.isReservedCoreFieldId(shadowField.getId())))) {
							messages.add(new StatusInfo(1, 392, fieldName));
							fieldNameIdNotMatch = true;
						}
					}

					// Only shadow-data-type fields with ids above 536870911 are compared with the
					// shadow.
					if (f.isShadowDataType() && fieldId.intValue() > 536870911) {
						if (shadowCandidate.getOverlayGroupId() != this.getOverlayGroupId()) {
							// Audit is not overlay then base form may be overlay and shadow form may be part of it.
							// It is ok if user field do not exist in shadow form. But if exist, it must match with base field
							if (f.isOverlayPropertySet(2)) {
								Field shadowFld = shadowFields.get(fieldId);
								if (shadowFld == null) {
									// the field is about to be created in the shadow form
									if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
										continue;
									}
									messages.add(new StatusInfo(1, 9929, shadowFormName));
									return false;
								} else if (shadowFld.getDataType() != f.getDataType()) {
									messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
									return false;
								}
							}
						} else {
							// Base form and audit form are part of same overlay chain.
							// it is not ok if user field do not exist in shadow form.
							Field shadowFld = shadowFields.get(fieldId);
							// In the same overlay group every such field must be in the shadow,
							// unless the audit overlay was created automatically or the field is
							// pending creation.
							if (shadowFld == null && context.isAuditOverlayCreated()) {
								// skip the field when the audit overlay was created automatically
								continue;
							} else if (shadowFld == null) {
								// the field is about to be created in the shadow form
								if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
									continue;
								}
								messages.add(new StatusInfo(1, 9929, shadowFormName));
								return false;
							} else if (shadowFld.getDataType() != f.getDataType()
									|| (!(context.getShadowFieldsToModify() != null && context.getShadowFieldsToModify().contains(fieldId))
											// check field limit only if field is not modified but exists
											&& (f instanceof DataField && !((DataField) shadowFld).equalFieldLimit((DataField) f, true)))) {
								messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
								return false;
							}
						}
					}
				}

				// Name and id mismatches are tolerated only when revalidating the same shadow,
				// that is when the old shadow name is given, not blank and equal to this one.
				if (fieldNameIdNotMatch && (oldShadowFormName == null || oldShadowFormName.isBlank() || !oldShadowFormName.equals(shadowFormName))) {
					return false;
				}

			} else if (style == AuditStyle.AUDIT_LOG) {
				if (shadowAuditInfo != null && !(shadowAuditInfo instanceof LogShadowFormAuditInfo)) {
					messages.add(new StatusInfo(1, 8999, shadowFormName));
					return false;
				}

				if (shadowCandidate.getFormType() != Form.FormType.REGULAR) {
					messages.add(new StatusInfo(1, 8999, shadowFormName));
					return false;
				}

				if (!shadowCandidate.containsField(AuditField.ORIG_REQUEST_ID.id())
						|| !shadowCandidate.containsField(AuditField.ACTION.id())
						|| !shadowCandidate.containsField(AuditField.USER.id())
						|| !shadowCandidate.containsField(AuditField.AUDIT_DATE.id())
						|| !shadowCandidate.containsField(AuditField.FIELDS_CHANGED.id())
						|| !shadowCandidate.containsField(AuditField.FORM_NAME.id())
						|| !shadowCandidate.containsField(AuditField.LOG.id())) {
					messages.add(new StatusInfo(1, 9925, shadowFormName));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Checks whether the candidate form can serve as the archive shadow form of this form.
	 */
	@Override
	public boolean isMyArchiveShadowForm(CallContext context, Form shadowCandidate, Collection<StatusInfo> messages, boolean checkAppOwner) {
		if (shadowCandidate == null) {
			messages.add(new StatusInfo(1, 8999, ""));
			return false;
		} else {
			String shadowFormName = shadowCandidate.getName();
			// An archive shadow must be a regular form that inherits no fields from other forms.
			if (shadowCandidate.getFormType() != Form.FormType.REGULAR) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			if (shadowCandidate.isInheritingFieldsFromOtherForms()) {
				messages.add(new StatusInfo(1, 8999,
						shadowFormName + " is inheriting fields from other forms and that is not allowed."));
				return false;
			}

			SMObjectPropertyMap shadowSMObjectProps = shadowCandidate.getServerManagedProperties();

			if (!isShadowSMObjectProperty(shadowSMObjectProps, shadowFormName, messages, checkAppOwner)) {
				return false;
			}

			// This form must have an archive source definition before any field checks run.
			if (this.getArchiveSourceDef() == null) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			ArchiveTargetDef shadowArchiveInfo = shadowCandidate.getArchiveTargetDef();
			if (shadowArchiveInfo != null) {
				String srcFrmName = shadowArchiveInfo.getSourceForm();
				// A shadow already archiving a different source form is rejected; an empty or
				// missing source name is accepted.
				if (srcFrmName != null && srcFrmName.length() > 0 && !srcFrmName.equals(this.getName())) {
					messages.add(new StatusInfo(2, 9926, shadowFormName));
					return false;
				}
			}

			if (!shadowCandidate.containsField(ArchiveField.ORIG_CREATE_DATE.id())
					|| !shadowCandidate.containsField(ArchiveField.ORIG_REQUEST_ID.id())) {

				messages.add(new StatusInfo(2, 9925, shadowFormName));
				return false;
			}

			Set<Integer> keyset = this.fields.keySet();
			Map<Integer, Field> shadowFields = shadowCandidate.getUnmodifiableFields();
			for (Integer fieldId : keyset) {
				Field f = this.fields.get(fieldId);
				// Same field rules as the audit check, with the automatically created archive
				// overlay as the exception.
				if (f.isShadowDataType() && fieldId.intValue() > 536870911) {
					if (shadowCandidate.getOverlayGroupId() != this.getOverlayGroupId()) {
						// Archive form is not overlay then base form may be overlay and shadow form may be part of it.
						// It is ok if user field do not exist in shadow form. But if exist, it must match with base field
						if (f.isOverlayPropertySet(2)) {
							Field shadowFld = shadowFields.get(fieldId);
							if (shadowFld == null) {
								// the field is about to be created in the shadow form
								if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
									continue;
								}
								messages.add(new StatusInfo(1, 9929, shadowFormName));
								return false;
							} else if (shadowFld.getDataType() != f.getDataType()) {
								messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
								return false;
							}
						}
					} else {
						// Base form and archive form are part of same overlay chain.
						// it is not ok if user field do not exist in shadow form.
						Field shadowFld = shadowFields.get(fieldId);
						if (shadowFld == null && context.isArchiveOverlayCreated()) {
							// skip the field when the archive overlay was created automatically
							continue;
						} else if (shadowFld == null) {
							// the field is about to be created in the shadow form
							if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
								continue;
							}
							messages.add(new StatusInfo(2, 9929, shadowFormName));
							return false;
						} else if (shadowFld.getDataType() != f.getDataType()
								|| (!(context.getShadowFieldsToModify() != null && context.getShadowFieldsToModify().contains(fieldId))
										// check field limit only if field is not modified but exists
										&& (f instanceof DataField && !((DataField) shadowFld).equalFieldLimit((DataField) f, true)))) {
							messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
							return false;
						}
					}
				}
			}
		}

		return true;
	}
}
