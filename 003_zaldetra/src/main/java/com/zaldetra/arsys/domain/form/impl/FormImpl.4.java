package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class FormImpl extends MetadataDefImpl implements Form {

	private Set<Integer> subAdminGrpList;
	private List<SortInfo> sortInfo; 
	private List<IndexInfo> indexInfo;
	private AuditInfo auditInfo;
	private ArchiveSourceDef archiveSourceDef;	
	private Map<String,AssociationsToFollow> associationsToFollows;
	private ArchiveTargetDef archiveTargetDef;
	private List<EntryListFieldInfo> getListFields;
	private List<String> callGuideNames;
	private Collection<PermissionItem<FormPermissionLevel>> permissions;
	private Map<Integer,Field> fields;
	private Map<Integer,Vui> vuis;
	private List<WorkflowVariable> workflowVariables;
	private boolean isCreateEntryAllowed = true;
	private boolean isInheritable = true;
	private Map<FormLocator, FieldInheritanceInfo> inheritorForms;
	private boolean isDataShared = false;
	private String dataFormName;
	private ConfidentialDataInfo confidentialDataInfo;
	
	/**
	 * Merges the source form's vuis and fields into this form as the criteria allow. Display
	 * properties are gathered first, because replacing the vuis below drops the display maps of
	 * this form's own vuis.
	 */
	private void modifyVuiAndFieldDef(FormSetCriteria criteria, Form sourceForm) {


		//Collect field display properties which we need to retain but will otherwise get lost
		Map<Integer, VuiFieldDisplayPropertyMap> existingFieldDispprop = null;			
		Map<Integer, Field> sourceFields = sourceForm.getUnmodifiableFields();
		// A copy of the id set, so removing fields later does not change the ids whose display
		// properties were gathered.
		Set<Integer> existingFieldIds =new HashSet<Integer>( fields.keySet() );
		//fields of the existing form that are not in the source form
		Set<Integer> excessFieldIds = new HashSet<Integer>(fields.keySet());
		
		// If the source form has no fields, every field of this form counts as excess.
		if (sourceFields != null)
			excessFieldIds.removeAll(sourceFields.keySet());
		
		if (existingFieldIds.size() > 0) {
			existingFieldDispprop = new HashMap<Integer, VuiFieldDisplayPropertyMap>();

			Collection<Vui> newVuis = sourceForm.getVuis();
			// for each vui of the source form
			for (Vui vui : newVuis ) {				
				VuiFieldDisplayPropertyMap existingFieldProps = new VuiFieldDisplayPropertyMap();			
				VuiFieldDisplayPropertyMap allFieldProps = vui.getFieldDisplayProperties();
				
				if(allFieldProps != null){
					// For each field id of this form, take the source vui's properties if it has
					// them, or else those of this form's vui with the same id. If neither has any,
					// the field gets no entry.
					for (int field : existingFieldIds) {									
						// find associated display properties in new form
						DisplayProperty[] props = allFieldProps.get(field);				
						// if the display properties are in the new form, we will
						// save them
						if (props != null) {
							existingFieldProps.put(field, props);
						// otherwise, they are in our existing form
						} else {						
							Vui existingVui = vuis.get(vui.getId());
							if (existingVui != null){
								VuiFieldDisplayPropertyMap existingAllFieldProps = existingVui.getFieldDisplayProperties();
								DisplayProperty[] existingProps = existingAllFieldProps.get(field);
								if (existingProps != null) {
									existingFieldProps.put(field, existingProps);
								}
							}
						}
					}			
					// Only source vuis that have a display map get an entry, so only those can be
					// restored later.
					existingFieldDispprop.put(vui.getId(), existingFieldProps);
				}
			}		
		}
		// see if we need to manage vuis
		if (criteria.shouldSetVuis()) {
			// find vuis in new definition
			Map<Integer, Vui> sourceVuis = sourceForm.getUnmodifiableVuis();
			if (sourceVuis != null && sourceVuis.size() > 0) {
				// A source vui that replaces one of this form's vuis takes over that vui's parent
				// definition, so the overlay link survives the putAll below.
				for (Map.Entry<Integer,Vui> sourceVui: sourceVuis.entrySet()) {
					if (vuis.get(sourceVui.getKey()) != null){
						MetadataDefImpl vui = (MetadataDefImpl)vuis.get(sourceVui.getKey());
						if(vui != null){
							MetadataDefImpl parentVui = (MetadataDefImpl) vui.getParentDef();
							MetadataDefImpl sourceVuiDef = (MetadataDefImpl)sourceVui.getValue();
							sourceVuiDef.setParentDef(parentVui);
						}
					}
				}
			}
			if (criteria.shouldDeleteExcessVuis()) {
				// Without deletion, vuis missing from the source stay, and vuis with the same id
				// are replaced.
				vuis.clear();
			}
			// add in new vuis
			if (sourceVuis != null && sourceVuis.size() > 0) {
				vuis.putAll(sourceVuis);
			}
		}

		// see if we need to manage fields
		if (criteria.shouldSetFields()) {
			
			// need to restore display properties if we have them and aren't
			// changing them
			if (!criteria.shouldSetFieldDisplayProps() && existingFieldDispprop != null) {
				// The gathered properties are written into the vuis now installed. Fields that the
				// source vui left out get back the properties of the vui they had before.
				for (int vuiId : existingFieldDispprop.keySet()) {
					// if necessary, will put the display props back in place
					// that were originally there
					Vui v = vuis.get(vuiId);
					if (v != null) {
						VuiFieldDisplayPropertyMap map = v
								.getFieldDisplayProperties();
						if (map != null) {
							map.putAll(existingFieldDispprop.get(vuiId));
						}
					}
				}
			}
			// remove excess fields if we're supposed to; some core fields
			// are retained
			if (criteria.shouldDeleteExcessFields() && excessFieldIds.size() > 0) {
					
					// Ids come from the field map as it was before this loop, so each id is looked
					// up once even as entries are removed.
					for (int excessFieldId : excessFieldIds) {						
						Field existingField = fields.get(excessFieldId);
						// keep fields with a source schema name, and the record id,
						// schema uuid and notifier fields of regular, join, view
						// and vendor forms
						if(existingField.getSourceSchemaName() != null ||
								
								(getFormType() == FormType.REGULAR
								|| getFormType() == FormType.JOIN
								|| getFormType() == FormType.VIEW
								|| getFormType() == FormType.VENDOR)
							
							&& (excessFieldId == ReservedFieldId.RECORD_ID.id() 
								|| excessFieldId == ReservedFieldId.SCHEMA_UUID.id()
								|| excessFieldId == ReservedFieldId.CORE_NOTIFIER_LISTENING.id()))
						 continue;
						
						AuditInfo auditInfo = sourceForm.getAuditInfo();
						// keep the archive and audit core fields when the source form
						// is a regular shadow form
						if( auditInfo != null
								&& auditInfo instanceof ShadowFormAuditInfo 
								&& ((ShadowFormAuditInfo)auditInfo).getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.REGULAR
								&& (excessFieldId == ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()
								|| excessFieldId == ReservedFieldId.ARCHIVE_CREATE_DATE.id() 
								|| excessFieldId == ReservedFieldId.AUDIT_MOD_DATE.id()
								|| excessFieldId == ReservedFieldId.AUDIT_LAST_CHANGED.id()
								|| excessFieldId == ReservedFieldId.AUDIT_ACTION.id()
								|| excessFieldId == ReservedFieldId.AUDIT_USER.id()
								|| excessFieldId == ReservedFieldId.AUDIT_FIELDS_CHANGED.id()
								|| excessFieldId == ReservedFieldId.AUDIT_FORM_NAME.id()
								|| excessFieldId == ReservedFieldId.AUDIT_GUID_FIELD.id()
								|| excessFieldId == ReservedFieldId.AUDIT_RECORD_ID_FIELD.id())
							)
							continue;
						
						
						/*
						 * Keep a join field (other than Request Id) whose overlay
						 * property 2 is set, if the member form field it maps to
						 * has that overlay property set as well.
						 */
						if((excessFieldId != CoreField.REQUEST_ID.id()) && (existingField != null) && existingField.isOverlayPropertySet(2) && existingField.getFieldMap() instanceof JoinFieldMapping) {
							// A join mapping here means this form is a join form. PRIMARY maps to
							// member A and any other index to member B.
							JoinFieldMapping jm = (JoinFieldMapping)existingField.getFieldMap();
							Form member = ((jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? ((JoinForm)this).getMemberA() : ((JoinForm)this).getMemberB());
							Field sourceField = member.getField(jm.getFieldId());
							if (sourceField != null && sourceField.isOverlayPropertySet(2)) {
								continue;
							}
						}

						// Reached only when none of the keep rules above applied.
						fields.remove(excessFieldId);
					}
			}
			Map<Integer,FieldSetCriteria> setCriteriaForFields = 
				criteria.getFieldSetCriteria();
			if (sourceFields != null && sourceFields.size() > 0) {
				for (Field field: sourceFields.values()) {
					// Looked up after excess removal, so a removed field is treated as absent.
					Field destinationField = fields.get(field.getId());
					// see if we're dealing with this field	
					
					// if we want to and we have an existing field add field updates				 
					if (destinationField != null
							&& setCriteriaForFields != null) { 
						FieldSetCriteria fieldSetCriteria = 
							setCriteriaForFields.get(field.getId());
						// if we don't have field update criteria just set the 
						// field
						if (fieldSetCriteria == null) {
							// With a criteria map but no entry for this field, the source field
							// replaces the existing one whole.
							copyField(field);
						} else {
							// Changes the existing field in place, so the current Field instance
							// stays in the map.
							destinationField.modifyDef(field,fieldSetCriteria);
						}
					// if we don't have an existing field just set the field
					// unless it has a source schema name that we should
					// ignore
					} else if (destinationField != null || 
							field.getSourceSchemaName() == null) {
						// Reached for an existing field when there is no criteria map, or for a
						// new field without a source schema name. New fields that carry a source
						// schema name are skipped.
						copyField(field);
					}
				}
			}
		}
	}
	
	/**
	 * Stores the source Field object itself and points it at this form, so it no longer points at
	 * the source form.
	 */
	private void copyField(Field field) {
		((FieldImpl)field).setForm(this);
		fields.put(field.getId(), field);
	}
	
	
	@Override
	public Form clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		return clone(extendMask, inheritMask, true);
	}
	
	@Override
	public Form clone(boolean withFieldsVuis) throws CloneNotSupportedException {
		return clone(null, null, withFieldsVuis);
	}
	
	/**
	 * Both masks non-null makes an overlay clone. That clone drops index info, associations,
	 * fields, vuis and the parent. It also drops permissions and sub-admin groups when the
	 * permission overlay type is EXTENDED or INHERITED.
	 */
	public Form clone(Long extendMask, Long inheritMask, boolean withFieldsVuis) throws CloneNotSupportedException
	{
		boolean forOverlay = false;
		boolean permissionInherited = false;
		if (extendMask != null && inheritMask != null) {
			forOverlay = true;
			GranularOverlayType overlayType = getPermissionGranularOverlayType(extendMask, inheritMask);
			permissionInherited = overlayType == GranularOverlayType.EXTENDED || overlayType == GranularOverlayType.INHERITED;
		}
		// Read before super.clone so the parent chain can be copied from this form's own parent.
		FormImpl parentForm = (FormImpl) parent;
		FormImpl obj = (FormImpl)super.clone(extendMask, inheritMask);
		
		if (getListFields != null) {
			int len = getListFields.size();
			List<EntryListFieldInfo> list = new ArrayList<EntryListFieldInfo>(len);
			for (int i = 0; i < len; i++) {
				list.add(getListFields.get(i).clone());
			}
			obj.setEntryListFieldInfos(list);
		}
		
		if (subAdminGrpList != null) {
			if (permissionInherited) {
				// The overlay inherits these groups, so the clone keeps none of its own.
				obj.subAdminGrpList = null;
			} else {
				cloneSubAdminPermissions(obj);
			}
		}
		
		if (sortInfo != null) {
			int len = sortInfo.size();
			List<SortInfo> list = new ArrayList<SortInfo>(len);
			for (int i = 0; i < len; i++) {
				list.add(sortInfo.get(i).clone());
			}
			obj.setSortInfos(list);
		}
		
		if (indexInfo != null) {
			if (forOverlay) {
				// Overlay clones never carry their own index definitions.
				obj.indexInfo = null;
			} else {
				cloneIndexInfo(obj);
			}
		}
		
		if(associationsToFollows != null) {
			if (forOverlay) {
				obj.associationsToFollows = null;
			} else {
				cloneAssociationsToFollows(obj);			
			}
		}	
		
	    if (archiveSourceDef != null)
        	obj.setArchiveSourceDef(archiveSourceDef.clone());
        	
        if (archiveTargetDef != null)
        	obj.setArchiveTargetDef(archiveTargetDef.clone());
        	
        if (auditInfo != null)
        	obj.setAuditInfo(auditInfo.clone());
        
        
        // a shadow form clone does not keep the web alias of the form name
        if (isShadowForm() && obj.getProperties() != null) {
        	// A shadow form clone does not keep the web alias of the form name.
        	obj. getProperties().remove(ObjectPropertyName.FORM_NAME_WEB_ALIAS);
        }
		
		if (permissions != null) {
			if (permissionInherited) {
				obj.permissions = null;
			} else {
				clonePermissions(obj);
			}
		}
		
		if (!forOverlay && withFieldsVuis) {
			cloneFieldsAndVuis(obj);
		} else {
			// Empty TreeMaps rather than null, so callers can add fields and vuis by ordered id.
			obj.fields = new TreeMap<Integer, Field>();
			obj.vuis = new TreeMap<Integer, Vui>();
			obj.parent = null;
		}		
		
		if (workflowVariables != null) {
			List<WorkflowVariable> newVariables = new ArrayList<WorkflowVariable>(workflowVariables.size());
			for (WorkflowVariable v: workflowVariables) {
				newVariables.add(v.clone());
			}
			obj.workflowVariables = newVariables;
		}

		if (callGuideNames != null) {
			obj.callGuideNames = new ArrayList<String>(callGuideNames);
		}

		if (!forOverlay && parentForm != null) {
			// A non-overlay clone deep-copies the whole parent chain through recursive cloneParent
			// calls.
			obj.setParentDef(parentForm.cloneParent());
		}
		
		if(confidentialDataInfo != null) {
			obj.confidentialDataInfo = new ConfidentialDataInfo(confidentialDataInfo.isConfidential(), 
					confidentialDataInfo.getFunctionalRoleIdPermissions());
		}
		
		// Runs last so the flags and inheritance maps are copied after everything else is set.
		cloneFieldInheritance(obj);
		
		return obj;
	}
	
	private void cloneFieldInheritance(Form obj)
			throws CloneNotSupportedException {
		obj.setCreateEntryAllowed(isCreateEntryAllowed());
		obj.setInheritable(isInheritable());
		obj.setDataShared(isDataShared());
		obj.setCoreFieldInheritanceSourceForm(getCoreFieldInheritanceSourceForm());
		Map<String, FieldInheritanceInfo> sourceFormMap = getFieldInheritanceSourceForms();
		Map<String, FieldInheritanceInfo> clonedSourceFormMap = null;
		if (sourceFormMap != null) {
			clonedSourceFormMap = new HashMap<String, FieldInheritanceInfo>();
			for (Map.Entry<String, FieldInheritanceInfo> sourceFormEntry : sourceFormMap
					.entrySet()) {
				clonedSourceFormMap.put(sourceFormEntry.getKey(),
						sourceFormEntry.getValue().clone());
			}
		}
		// A null source map stays null on the clone rather than becoming empty.
		obj.setFieldInheritanceSourceForms(clonedSourceFormMap);

		Map<FormLocator, FieldInheritanceInfo> inheritorFormMap = getFieldInheritorForms();
		Map<FormLocator, FieldInheritanceInfo> clonedInheritFormMap = null;
		if (inheritorFormMap != null) {
			clonedInheritFormMap = new HashMap<FormLocator, FieldInheritanceInfo>();
			for (Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormEntry : inheritorFormMap
					.entrySet()) {
				clonedInheritFormMap.put(inheritorFormEntry.getKey(),
						inheritorFormEntry.getValue().clone());
			}
		}
		inheritorForms = clonedInheritFormMap;
		dataFormName = obj.getDataFormName();

	}
	/**
	 * Cloned fields are pointed at the new form. Vuis are cloned without that step. TreeMap keeps
	 * both ordered by id.
	 */
	private void cloneFieldsAndVuis(FormImpl obj) throws CloneNotSupportedException {
		// clone fields
		if (fields != null) {
			Map<Integer, Field> newFields = new TreeMap<Integer, Field>();
			Set<Integer> keys = fields.keySet();
			for (Integer k: keys) {
				Field f = (Field) fields.get(k).clone();
				((FieldImpl)f).setForm(obj);
				newFields.put(k.intValue(), f);
			}
			obj.fields = newFields;
		}
		
		// clone vuis
		if (vuis != null) {
			Map<Integer, Vui> newVuis = new TreeMap<Integer, Vui>();
			Set<Integer> keys = vuis.keySet();
			for (Integer k: keys) {
				newVuis.put(k.intValue(), (Vui)vuis.get(k).clone());
			}
			obj.vuis = newVuis;
		}
	}
	
	
	private void clonePermissions(FormImpl obj)
			throws CloneNotSupportedException {
		// permissions
		if (permissions == null) return;
		
		int len = permissions.size();
		Collection<PermissionItem<FormPermissionLevel>> newPerms = 
			new ArrayList<PermissionItem<FormPermissionLevel>>(len);
		for (PermissionItem<FormPermissionLevel> p: permissions) {
			newPerms.add(p.clone());
		}
		obj.setPermissions(newPerms);
	}
	
	private void cloneSubAdminPermissions(FormImpl obj) throws CloneNotSupportedException {
		if (subAdminGrpList == null) return;
		
		int len = subAdminGrpList.size();
		Set<Integer> list = 
			new HashSet<Integer>(len);
		list.addAll(subAdminGrpList);
		// A new set with the same group ids, so adding or removing groups on the clone does not
		// affect this form.
		obj.setAdminGrpList(list);
	}
	
	private void cloneIndexInfo(FormImpl obj) throws CloneNotSupportedException {
		if (indexInfo != null) {	
			int len = indexInfo.size();
			List<IndexInfo> list = 
				new ArrayList<IndexInfo>(len);
			for(int i=0; i<len; i++) {
				list.add(indexInfo.get(i).clone());
			}
			obj.setIndexInfos(list);
		}
	}
	
	private void cloneAssociationsToFollows(FormImpl obj)
			throws CloneNotSupportedException {
		Map<String,AssociationsToFollow> tmpAssociationsToFollows = getAssociationsToFollows();
		
		if (tmpAssociationsToFollows != null) {
			Map<String,AssociationsToFollow> newAssociationsToFollows = 
			new HashMap<String,AssociationsToFollow>(tmpAssociationsToFollows.size());
			for(String associationsToFollowType: tmpAssociationsToFollows.keySet()){
				// Null values are carried over as null under the same key, not dropped.
				if(tmpAssociationsToFollows.get(associationsToFollowType) != null ) {
					newAssociationsToFollows.put(associationsToFollowType, (AssociationsToFollow) tmpAssociationsToFollows.get(associationsToFollowType).clone());
				}else
					newAssociationsToFollows.put(associationsToFollowType, tmpAssociationsToFollows.get(associationsToFollowType));
			}
			obj.setAssociationsToFollows(newAssociationsToFollows);
		}
	}	
	
	
	@Override
	public FormImpl cloneParent() throws CloneNotSupportedException {
		FormImpl parentForm = (FormImpl)parent;
		FormImpl obj = (FormImpl)super.cloneParent();

		cloneFieldsAndVuis(obj);
		clonePermissions(obj);
		cloneSubAdminPermissions(obj);
		cloneIndexInfo(obj);
		cloneAssociationsToFollows(obj);
		
        if (parentForm != null)
        	obj.setParentDef(parentForm.cloneParent());
		return obj;
	}
}
