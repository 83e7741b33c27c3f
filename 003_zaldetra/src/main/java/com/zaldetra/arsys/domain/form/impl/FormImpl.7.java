package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.AttachmentPoolField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.PlaceholderForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;

public abstract class FormImpl extends MetadataDefImpl implements Form {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(FormImpl.class);
	private Set<Integer> subAdminGrpList;
	private List<SortInfo> sortInfo;
	private List<IndexInfo> indexInfo;
	private AuditInfo auditInfo;
	private ArchiveSourceDef archiveSourceDef;
	private Map<String, AssociationsToFollow> associationsToFollows;
	private ArchiveTargetDef archiveTargetDef;
	private List<EntryListFieldInfo> getListFields;
	private List<String> callGuideNames;
	private String defaultVui;
	private int nextFieldId;
	private long nextEntryId;
	private String sqlView;
	private String sqlSHView;
	private int ftsScanTime;
	private Collection<PermissionItem<FormPermissionLevel>> permissions;
	private Collection<PermissionItem<FormPermissionLevel>> inheritedPermissions;
	private int appOwner;
	private Integer appLicenseErrorInfo;
	private boolean ftsEnabled;
	private int version;
	private Map<Integer, Field> fields;
	private Map<Integer, Vui> vuis;
	private List<WorkflowVariable> workflowVariables;
	private boolean isCreateEntryAllowed = true;
	private boolean isInheritable = true;
	private Map<String, FieldInheritanceInfo> sourceForms;
	private Map<FormLocator, FieldInheritanceInfo> inheritorForms;
	private boolean isDataShared = false;
	private String coreFieldSourceFormName;

	/**
	 * Accumulates in a long and keeps only the low 32 bits on return, so the long nextEntryId
	 * mixes in without an extra step. It hashes a subset of what equals compares, with
	 * associationsToFollows left out, which still keeps equal forms hashing equally.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		long result = super.hashCode();
		result = prime * result + ((appLicenseErrorInfo == null) ? 0 : appLicenseErrorInfo.hashCode());
		result = prime * result + appOwner;
		result = prime * result + ((archiveSourceDef == null) ? 0 : archiveSourceDef.hashCode());
		result = prime * result + ((archiveTargetDef == null) ? 0 : archiveTargetDef.hashCode());
		result = prime * result + ((auditInfo == null) ? 0 : auditInfo.hashCode());
		result = prime * result + ((callGuideNames == null) ? 0 : callGuideNames.hashCode());
		result = prime * result + ((defaultVui == null) ? 0 : defaultVui.hashCode());
		result = prime * result + ((fields == null) ? 0 : fields.hashCode());
		result = prime * result + ftsScanTime;
		result = prime * result + ((getListFields == null) ? 0 : getListFields.hashCode());
		result = prime * result + ((indexInfo == null) ? 0 : indexInfo.hashCode());
		result = prime * result + ((inheritedPermissions == null) ? 0 : inheritedPermissions.hashCode());
		result = prime * result + nextEntryId;
		result = prime * result + nextFieldId;
		result = prime * result + ((objPropMap == null) ? 0 : objPropMap.hashCode());
		result = prime * result + ((permissions == null) ? 0 : permissions.hashCode());
		result = prime * result + ((sortInfo == null) ? 0 : sortInfo.hashCode());
		result = prime * result + ((sqlSHView == null) ? 0 : sqlSHView.hashCode());
		result = prime * result + ((sqlView == null) ? 0 : sqlView.hashCode());
		result = prime * result + ((subAdminGrpList == null) ? 0 : subAdminGrpList.hashCode());
		result = prime * result + version;
		result = prime * result + ((vuis == null) ? 0 : vuis.hashCode());
		result = prime * result + ((workflowVariables == null) ? 0 : workflowVariables.hashCode());
		result = prime * result + (isCreateEntryAllowed ? 1 : 0);
		result = prime * result + (isInheritable ? 1 : 0);
		result = prime * result + (isDataShared ? 1 : 0);
		result = prime * result + ((sourceForms == null) ? 0 : sourceForms.hashCode());
		result = prime * result + ((inheritorForms == null) ? 0 : inheritorForms.hashCode());
		result = prime * result + ((coreFieldSourceFormName == null) ? 0 : coreFieldSourceFormName.hashCode());
		return (int) result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Requires an exact class match, so instances of two different FormImpl subclasses are
		// never equal, even with identical state.
		if (getClass() != obj.getClass()) {
			return false;
		}
		FormImpl other = (FormImpl) obj;
		if (appLicenseErrorInfo == null) {
			if (other.appLicenseErrorInfo != null) {
				return false;
			}
		} else if (!appLicenseErrorInfo.equals(other.appLicenseErrorInfo)) {
			return false;
		}
		if (appOwner != other.appOwner) {
			return false;
		}
		if (archiveSourceDef == null) {
			if (other.archiveSourceDef != null) {
				return false;
			}
		} else if (!archiveSourceDef.equals(other.archiveSourceDef)) {
			return false;
		}
		if (archiveTargetDef == null) {
			if (other.archiveTargetDef != null) {
				return false;
			}
		} else if (!archiveTargetDef.equals(other.archiveTargetDef)) {
			return false;
		}
		if (auditInfo == null) {
			if (other.auditInfo != null) {
				return false;
			}
		} else if (!auditInfo.equals(other.auditInfo)) {
			return false;
		}
		if (callGuideNames == null) {
			if (other.callGuideNames != null) {
				return false;
			}
		} else if (!callGuideNames.equals(other.callGuideNames)) {
			return false;
		}
		if (defaultVui == null) {
			if (other.defaultVui != null) {
				return false;
			}
		} else if (!defaultVui.equals(other.defaultVui)) {
			return false;
		}
		if (fields == null) {
			if (other.fields != null) {
				return false;
			}
		} else if (!fields.equals(other.fields)) {
			return false;
		}
		if (ftsScanTime != other.ftsScanTime) {
			return false;
		}
		if (getListFields == null) {
			if (other.getListFields != null) {
				return false;
			}
		} else if (!getListFields.equals(other.getListFields)) {
			return false;
		}
		if (indexInfo == null) {
			if (other.indexInfo != null) {
				return false;
			}
		} else if (!indexInfo.equals(other.indexInfo)) {
			return false;
		}
		if (inheritedPermissions == null) {
			if (other.inheritedPermissions != null) {
				return false;
			}
		} else if (!inheritedPermissions.equals(other.inheritedPermissions)) {
			return false;
		}
		if (nextEntryId != other.nextEntryId) {
			return false;
		}
		if (nextFieldId != other.nextFieldId) {
			return false;
		}
		if (objPropMap == null) {
			if (other.objPropMap != null) {
				return false;
			}
		} else if (!objPropMap.equals(other.objPropMap)) {
			return false;
		}
		if (permissions == null) {
			if (other.permissions != null) {
				return false;
			}
		} else if (!permissions.equals(other.permissions)) {
			return false;
		}
		if (sortInfo == null) {
			if (other.sortInfo != null) {
				return false;
			}
		} else if (!sortInfo.equals(other.sortInfo)) {
			return false;
		}
		if (sqlSHView == null) {
			if (other.sqlSHView != null) {
				return false;
			}
		} else if (!sqlSHView.equals(other.sqlSHView)) {
			return false;
		}
		if (sqlView == null) {
			if (other.sqlView != null) {
				return false;
			}
		} else if (!sqlView.equals(other.sqlView)) {
			return false;
		}
		if (subAdminGrpList == null) {
			if (other.subAdminGrpList != null) {
				return false;
			}
		} else if (!subAdminGrpList.equals(other.subAdminGrpList)) {
			return false;
		}
		if (version != other.version) {
			return false;
		}
		if (vuis == null) {
			if (other.vuis != null) {
				return false;
			}
		} else if (!vuis.equals(other.vuis)) {
			return false;
		}
		if (workflowVariables == null) {
			if (other.workflowVariables != null) {
				return false;
			}
		} else if (!workflowVariables.equals(other.workflowVariables)) {
			return false;
		}
		if (associationsToFollows == null) {
			if (other.getAssociationsToFollows() != null) {
				return false;
			}
		} else if (!associationsToFollows.equals(other.associationsToFollows)) {
			return false;
		}
		if (isCreateEntryAllowed != other.isCreateEntryAllowed) {
			return false;
		}
		if (isInheritable != other.isInheritable) {
			return false;
		}
		if (isDataShared != other.isDataShared) {
			return false;
		}
		if (sourceForms == null) {
			if (other.sourceForms != null) {
				return false;
			}
		} else if (!sourceForms.equals(other.sourceForms)) {
			return false;
		}
		if (inheritorForms == null) {
			if (other.inheritorForms != null) {
				return false;
			}
		} else if (!inheritorForms.equals(other.inheritorForms)) {
			return false;
		}
		if (coreFieldSourceFormName == null) {
			if (other.coreFieldSourceFormName != null) {
				return false;
			}
		} else if (!coreFieldSourceFormName.equals(other.coreFieldSourceFormName)) {
			return false;
		}
		return true;
	}


	/**
	 * Trims the loaded definition in place: the field and VUI maps are emptied when the criteria
	 * did not ask for them. Both maps must be non-null whenever their flag is off.
	 */
	@Override
	public void modifyDef(FormGetCriteria criteria) {
		if (!criteria.shouldGetFieldList())
			fields.clear();
		if (!criteria.shouldGetVuiList())
			vuis.clear();
	}

	@Override
	public void modifyDef(FormGetMultiCriteria criteria) {
		if (!criteria.shouldGetFieldList())
			fields.clear();
		if (!criteria.shouldGetVuiList())
			vuis.clear();
	}

	/**
	 * Every local VUI must be a VuiImpl, or the cast throws.
	 */
	public void setVuiWithDispProps(boolean vuiWithDispProps) {
		Map<Integer, Vui> vuiMap = getLocalVuis();
		Collection<Vui> vuis = vuiMap.values();
		for (Vui v : vuis) {
			((VuiImpl) v).setVuiWithDispProps(vuiWithDispProps);
		}
	}

	/**
	 * True only when every local VUI has the flag set; a form with no local VUIs reports true.
	 */
	public boolean isVuiWithDispProps() {
		Map<Integer, Vui> vuiMap = getLocalVuis();
		Collection<Vui> vuis = vuiMap.values();
		for (Vui v : vuis) {
			if (!((VuiImpl) v).isVuiWithDispProps()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setFtsEnabled(boolean ftsEnabled) {
		this.ftsEnabled = ftsEnabled;
	}

	@Override
	public boolean isFTSEnabled() {
		return ftsEnabled;
	}


	/**
	 * Filter ids cached per overlay group, then per execution event. It is transient, so it is not
	 * serialized, and it must be assigned before the methods below run, since none of them create
	 * it.
	 */
	private transient Map<Integer, Map<Filter.ExecutionEvent, LinkedHashSet<Integer>>> filterCache;

	/**
	 * Replaces any set already stored for the same group and event. The passed set is stored as
	 * given, so later changes to it show in the cache.
	 */
	public void addToFilterCache(int overlayGroup, Filter.ExecutionEvent event, LinkedHashSet<Integer> filterIds) {
		Map<Filter.ExecutionEvent, LinkedHashSet<Integer>> eventToIds = filterCache.get(overlayGroup);
		if (eventToIds == null) {
			eventToIds = new EnumMap<>(Filter.ExecutionEvent.class);
			filterCache.put(overlayGroup, eventToIds);
		}
		eventToIds.put(event, filterIds);
	}

	/**
	 * Returns null when either the group or the event has no entry, which callers can tell apart
	 * from a cached empty set.
	 */
	public LinkedHashSet<Integer> getFromFilterCache(int overlayGroup, Filter.ExecutionEvent event) {
		Map<Filter.ExecutionEvent, LinkedHashSet<Integer>> eventToIds = filterCache.get(overlayGroup);
		LinkedHashSet<Integer> filterIds = eventToIds == null ? null : eventToIds.get(event);
		return filterIds;
	}

	public void clearFilterCache() {
		filterCache.clear();
	}

	@Override
	public AssociationsToFollow getAssociationsToFollowForArchive() {
		return getAssociationsToFollowForType("archive");
	}

	@Override
	public void setAssociationsToFollowForArchive(AssociationsToFollow assocToFollow) {
		setAssociationsToFollowForType("archive", assocToFollow);
	}

	/**
	 * Merges the association settings along the overlay chain, starting at this form and walking
	 * up getParentDef(). NONE and OVERWRITTEN take this level and stop; EXTENDED takes this level
	 * and keeps walking; INHERITED contributes nothing and defers to the parent. The walk also
	 * ends when a parent is null.
	 */
	@Override
	public AssociationsToFollow getFullAssociationsToFollow(String associationsToFollowType) {
		AssociationsToFollow fullAssociationsToFollow = null;
		Form current = this;
		AssociationsToFollow associationToAdd = null;
		while (current != null) {
			GranularOverlayType associationListGranularOverlayType = current.getAssociationListGranularOverlayType();
			switch (associationListGranularOverlayType) {
			case NONE:
			case OVERWRITTEN:
				associationToAdd = current.getAssociationsToFollowForType(associationsToFollowType);
				current = null;
				break;
			case EXTENDED:
				associationToAdd = current.getAssociationsToFollowForType(associationsToFollowType);
				current = (Form) ((MetadataDefImpl) current).getParentDef();
				break;
			case INHERITED:
				associationToAdd = null;
				current = (Form) ((MetadataDefImpl) current).getParentDef();
				break;
			default:
				break;
			}

			// The first contributing level is copied; later levels can only raise the selection
			// type (the higher getType() wins) and add their specific names. Example: a form
			// EXTENDED with type 1 and names {a} over a parent OVERWRITTEN with type 2 and names
			// {b} yields type 2 with {a, b}.
			if (associationToAdd != null) {
				if (fullAssociationsToFollow == null) {
					fullAssociationsToFollow = new AssociationsToFollow(associationToAdd);
				} else {
					if (associationToAdd.getSelectionType().getType() > fullAssociationsToFollow.getSelectionType()
							.getType()) {
						fullAssociationsToFollow.setSelectionType(associationToAdd.getSelectionType());
					}

					Set<String> specificAssociations = associationToAdd.getSpecificAssociationNames();
					if (specificAssociations != null) {
						if (fullAssociationsToFollow.getSpecificAssociationNames() == null) {
							fullAssociationsToFollow.setSpecificAssociationNames(new HashSet<>(specificAssociations));
						} else {
							fullAssociationsToFollow.getSpecificAssociationNames().addAll(specificAssociations);
						}
					}
				}
			}
		}

		// When no level contributes, callers get a NONE selection with null names rather than
		// null.
		return (fullAssociationsToFollow == null)
				? new AssociationsToFollow(AssociationSelectionType.NONE, null)
				: fullAssociationsToFollow;
	}

	@Override
	public AssociationsToFollow getFullAssociationsToFollowForArchive() {
		return getFullAssociationsToFollow("archive");
	}
	
	@Override
	public void fixTableFieldReferences() {
		fixTableFieldReferences(false);
	}
	
	/**
	 * Links each column to its table by id so the table holds its columns. Placeholder forms are
	 * skipped. A column whose table is not on the form is only logged at debug level and otherwise
	 * left alone.
	 */
	@Override
	public void fixTableFieldReferences(boolean forceCountUpdate) {
		if (!(this instanceof PlaceholderForm)) {
			Set<Integer> keyset = this.getUnmodifiableFields().keySet();
			for (int fieldId : keyset) {
				Field field = this.getField(fieldId);
				if ((field != null) && (field.getDataType() == DataType.COLUMN)) {
					ColumnField column = (ColumnField) field;
					TableField table = (TableField) this.getField(column.getTableFieldId());
					if (table != null) {
						table.addColumn(column, true, forceCountUpdate);
					} else {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("form has invalid table field, id: " + column.getTableFieldId() + " for column " + column.getName());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Number of 15-character slots the Request ID's maximum length spans, rounded up: a length of
	 * 15 gives 1, 30 gives 2, 31 gives 3 and 0 gives 0. A missing or non-character Request ID
	 * field counts as one slot.
	 */
	@Override
	public int getEntryIdCount() {
		Field field = getField(CoreField.REQUEST_ID.id());
		if ((field != null) && (field instanceof CharacterField)) {
			CharacterField entryIDField = (CharacterField)field;
			return ((entryIDField.getMaxLength() / 15) + (entryIDField.getMaxLength() % 15 > 0 ? 1 : 0));
		} else {
			return 1;
		}
	}

	/**
	 * Renames a field and rewrites every reference to it on this form. The field itself is rekeyed
	 * only if this form holds it; the reference updates after that block run in every case.
	 */
	@Override
	public void changeFieldId(int oldFieldId, int newFieldId) {
		Field field = this.fields == null ? null : this.fields.get(oldFieldId);
		if (field != null) {
			changeFieldIdInFieldsList(oldFieldId, newFieldId, field);
			// Attachment fields name their pool through DISPLAY_PARENT, so renaming a pool must
			// repoint them.
			if (field instanceof AttachmentPoolField) {
				changeFieldIdInAttachmentFieldDisplayProperties(oldFieldId, newFieldId);
			}
			if (field instanceof TableField)
				changeTableFieldIdForColumnField(oldFieldId, newFieldId);
			// A column's own id is also recorded in its parent table, which must learn the new id.
			if (field instanceof ColumnField)
				changeColumnFieldIdInTableField((ColumnField) field, oldFieldId, newFieldId);
		}
		changeFieldIdInResultListField(oldFieldId, newFieldId);
		changeFieldIdInSortList(oldFieldId, newFieldId);
		changeFieldIdInIndexList(oldFieldId, newFieldId);
		changeFieldIdInVuiFieldDisplayPropertyMap(oldFieldId, newFieldId);
		changeFieldIdInArchiveDefinition(oldFieldId, newFieldId);
		changeFieldIdInAuditDefinition(oldFieldId, newFieldId);
		changeFieldIdInObjectProperties(oldFieldId, newFieldId);
		changeFieldIdInTableField(oldFieldId, newFieldId);
		changeDataFieldIdInColumnField(oldFieldId, newFieldId);
	}

	/**
	 * Only columns fed from a display field are handled here; DATA_FIELD columns are updated
	 * through the table field in changeFieldIdInTableField.
	 */
	private void changeDataFieldIdInColumnField(int oldFieldId, int newFieldId) {
		if (this.fields != null) {
			for (Integer fieldId : this.fields.keySet()) {
				Field field = this.fields.get(fieldId);
				if (field != null && field instanceof ColumnField) {
					ColumnField columnField = (ColumnField) field;
					if ((columnField.getDataSource() == ColumnField.DataSource.DISPLAY_FIELD) && columnField.getDataField() == oldFieldId)
						columnField.setDataField(newFieldId);
				}
			}
		}
	}

	/**
	 * Updates references to a changed field id inside the table fields: the
	 * form and server names, the data field columns and the qualifier.
	 */
	private void changeFieldIdInTableField(int oldFieldId, int newFieldId) {
		if (this.fields != null) {
			for (Integer fieldId : this.fields.keySet()) {
				Field field = this.fields.get(fieldId);
				if (field != null && field instanceof TableField) {
					TableField tableField = (TableField) field;
					// Form and server names are rewritten only when a sample form name is set.
					if (tableField.getSampleFormName() != null) {
						tableField.setFormName(ChangeIdUtil.replacefieldIdValueString(tableField.getFormName(), oldFieldId, newFieldId));
						tableField.setServerName(ChangeIdUtil.replacefieldIdValueString(tableField.getServerName(), oldFieldId, newFieldId));
					}
					tableField.changeDataFieldId(oldFieldId, newFieldId, ColumnField.DataSource.DATA_FIELD);
					updateQualInTableField(tableField, oldFieldId, newFieldId);
				}
			}
		}
	}

	/**
	 * The qualifier is rewritten only when the table points at a form other than its own, judged
	 * by sample form name or by form name. The table must be attached to a form whenever either
	 * name is set, since getForm() is dereferenced.
	 */
	private void updateQualInTableField(TableField tableField, int oldFieldId, int newFieldId) {
		if ((tableField.getSampleFormName() != null
				&& !tableField.getSampleFormName().equals(tableField.getForm().getName()))
				|| (tableField.getFormName() != null && !tableField.getFormName().equals(tableField.getForm().getName()))) {
			ChangeIdUtil.changeIdInQual(tableField.getQualifier(), oldFieldId, newFieldId, true);
		}
	}

	private void changeColumnFieldIdInTableField(ColumnField columnField, int oldFieldId, int newFieldId) {
		TableField tableField = (TableField)getField(columnField.getTableFieldId());
		if (tableField != null) {
			tableField.changeColumnFieldId(oldFieldId, newFieldId);
		}
	}

	/**
	 * Columns keep their table's id, so renaming a table must repoint each of its columns.
	 */
	private void changeTableFieldIdForColumnField(int oldFieldId, int newFieldId) {
		if (this.fields != null) {
			for (Integer fieldId : this.fields.keySet()) {
				Field field = this.fields.get(fieldId);
				if (field != null && field instanceof ColumnField) {
					ColumnField columnField = (ColumnField) field;
					if (columnField.getTableFieldId() == oldFieldId)
						columnField.setTableFieldId(newFieldId);
				}
			}
		}
	}

	/**
	 * When auditing is on, the audit info must be a MainFormAuditInfo or the cast throws.
	 */
	private void changeFieldIdInAuditDefinition(int oldFieldId, int newFieldId) {
		if (isAuditEnabled()) {
			MainFormAuditInfo auditInfo = (MainFormAuditInfo) getAuditInfo();
			ChangeIdUtil.changeIdInQual(auditInfo.getQualifier(), oldFieldId, newFieldId);
		}
	}

	/**
	 * change Display Property of VUI for attachments
	 */
	private void changeFieldIdInAttachmentFieldDisplayProperties(int oldFieldId, int newFieldId) {
		for (Integer fieldId : fields.keySet()) {
			Field field = fields.get(fieldId);
			if (field != null && field instanceof AttachmentField && vuis != null) {
				for (Integer vuiId : vuis.keySet()) {
					Vui vui = vuis.get(vuiId);
					DisplayProperty[] dispProperty = vui.getFieldDisplayProperties().get(field.getId());
					if (dispProperty != null) {
						for (DisplayProperty dispProp : dispProperty) {
							// Only the parent reference is compared; a matching value is replaced
							// with a new one rather than changed in place.
							if (dispProp.getId() == DisplayPropertyName.DISPLAY_PARENT.id()) {
								Value val = dispProp.getValue();
								if (val != null && val.getIntValue() == oldFieldId) {
									dispProp.setValue(new ValueImpl(newFieldId));
								}
							}
						}
					}

				}
			}
		}
	}

	/**
	 * If newFieldId is already a key, the field stored there is overwritten and drops out of the
	 * map.
	 */
	private void changeFieldIdInFieldsList(int oldFieldId, int newFieldId, Field field) {
		field.setId(newFieldId);
		fields.remove(oldFieldId);
		fields.put(newFieldId, field);
	}


}
