package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public abstract class FormImpl extends MetadataDefImpl implements Form {

	private ArchiveSourceDef archiveSourceDef; 
	private Map<String, AssociationsToFollow> associationsToFollows;
        
	private boolean sqlSHViewNameNull;

	private Collection<PermissionItem<FormPermissionLevel>> permissions;

	private boolean appNameFieldPresent;
	private Map<Integer, Field> fields; 
	private Map<Integer, Vui> vuis;
    private Map<FormLocator, FieldInheritanceInfo> inheritorForms;
	private String coreFieldSourceFormName;
	private String dataFormName;
	private ConfidentialDataInfo confidentialDataInfo;
	
	private boolean isCreateEntryAllowed = true;
	private boolean isInheritable = true;
	private Map<String, FieldInheritanceInfo> sourceForms;  // key=source form name
	private boolean isDataShared = false;

	/**
	 * Removing before putting keeps the entry when both ids are equal; the reverse order would
	 * delete it. An entry already under newVuiId is replaced.
	 */
	private void changeVuiIdInVuisList(int existingVuiId, int newVuiId, Vui vui) {
		vui.setId(newVuiId);
		vuis.remove(existingVuiId);
		vuis.put(newVuiId, vui);
	}

	private void changeFieldIdInVuiFieldDisplayPropertyMap(int oldFieldId, int newFieldId) {
		if (vuis != null) {
			Collection<Vui> vuiCollection = vuis.values();
			for (Vui v : vuiCollection) {
				v.changeFieldId(oldFieldId, newFieldId);
			}
		}
	}

	private void changeFieldIdInArchiveDefinition(int oldFieldId, int newFieldId) {
		if (archiveSourceDef != null) {
			if (archiveSourceDef.getAgeQualifierField() == oldFieldId) {
				archiveSourceDef.setAgeQualifierField(newFieldId);
			}
			if (archiveSourceDef.getQualification() != null) {
				ChangeIdUtil.changeIdInQual(archiveSourceDef.getQualification(), oldFieldId, newFieldId);
			}
		}
	}

	private void changeFieldIdInObjectProperties(int oldFieldId, int newFieldId) {
		ObjectPropertyMap props = getProperties();
		if (null == props || props.isEmpty()) {
			return;
		}
		Value fieldsValue = props.getProperty(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS);
		if (fieldsValue != null && StringUtils.isNotBlank(fieldsValue.getStringValue())) {
			// Plain text replacement: every occurrence of the old id's digits in the property
			// string is rewritten. The property keeps its original data type.
			String changedStr = fieldsValue.getStringValue().replace(String.valueOf(oldFieldId), String.valueOf(newFieldId));
			props.setProperty(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS, new ValueImpl(changedStr, fieldsValue.getDataType()));
		}
	}

	@Override
	public void changeVuiId(int vuiId, int newVuiId) {
		Vui vui = vuis == null ? null : vuis.get(vuiId);
		if (vui != null) {
			changeVuiIdInVuisList(vuiId, newVuiId, vui);
		}
	}
	
	@Override
	public List<String> getOrderedRLSFieldIds() {
		List<String> orderedRLSFieldIds = new ArrayList<String>();
		ObjectPropertyMap formProperties = getProperties();
		Value property = null;
		if (formProperties != null)
			property = formProperties.getProperty(ObjectPropertyName.RLS_FIELD_ID_ORDER);
		if (property != null && property.getStringValue() != null) {
			// String.split drops trailing empty parts, so "5;7;" gives ["5","7"] and ";" gives an
			// empty array. An empty string gives [""], a list with one empty entry.
			String[] fieldIds = property.getStringValue().split(";");
			// An empty split result leaves the mutable empty ArrayList in place. Otherwise the
			// result is a fixed-size Arrays.asList view, so callers cannot add to it.
			if (fieldIds.length > 0)
				orderedRLSFieldIds = Arrays.asList(fieldIds);
		}
		return orderedRLSFieldIds;
	}
	
	@Override
	public Integer getRLSQualAlgorithm() {
		Integer algo = null;
		ObjectPropertyMap formProperties = getProperties();
		Value property = null;
		if (formProperties != null)
			property = formProperties.getProperty(ObjectPropertyName.RLS_QUAL_ALGORITHM);
		if (property != null && property.getValue() != null) {
			// A value that cannot be read as an int is treated as unset and yields null.
			try {
				algo = property.getIntValue();
			} catch (NumberFormatException | ClassCastException e) {
			}
		}
		return algo;
	}
	
	@Override
	public boolean isSecurityTableEnabled() {
		Integer value = null;
		ObjectPropertyMap formProperties = getProperties();
		Value property = null;
		if (formProperties != null)
			property = formProperties.getProperty(ObjectPropertyName.RLS_ENABLE_SECURITY_TABLE);
		if (property != null && property.getValue() != null) {
			try {
				value = property.getIntValue();
			} catch (NumberFormatException | ClassCastException e) {
			}
		}
		// Only the exact value 1 enables the table. A missing, unreadable or other value means
		// disabled.
		return (value != null && value == 1);
	}
	
	// Checks whether the security table is enabled on the base or on the overlaid form.
	@Override
	public boolean isSecurityTableEnabledOnBaseOrOverlay() {
		// The base form counts whenever it has the table enabled.
		if (this.parent != null && ((Form) this.parent).isSecurityTableEnabled())
			return true;
		
		Form overlayForm = (Form) this.getOverlayObject();
		// An overlay counts only when its other granular overlay type is OVERWRITTEN.
		if (overlayForm != null && overlayForm.getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN && overlayForm.isSecurityTableEnabled()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isSecurityTableEnabledEffective() {
		return isSecurityTableEnabled() || isSecurityTableEnabledOnBaseOrOverlay();
	}
	
	@Override
	public void fixRLSFieldIdOrderProperty(List<String> orderedRLSFieldIds) {
		// A null or empty list leaves the existing property untouched.
		if(orderedRLSFieldIds == null || orderedRLSFieldIds.size() == 0) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (String fieldId : orderedRLSFieldIds) {
			int field = 0;
			try {
				// Entries that are not integers are skipped, not rejected.
				field = Integer.parseInt(fieldId);
			} catch (NumberFormatException e) {
				continue;
			}
			// Kept ids retain their input order, and each one ends with ";". For example, with ids
			// 5 and 7 both kept, the value becomes "5;7;".
			if (this.containsField(field) && ReservedFieldId.isDynamicAccessField(field)) {
                                builder.append(field).append(";");
			}
		}
		String newRLSFieldIdProperty = builder.toString(); 
		// If no id survives the filter, the existing property is left as it was.
		if (newRLSFieldIdProperty.length() > 0) {
			ObjectPropertyMap formProperties = getProperties();
			// An empty property map is replaced by a new one as well as a null one.
			if (null == formProperties || formProperties.isEmpty()) {
				formProperties = new ObjectPropertyMap();
				setProperties(formProperties);
			}
			formProperties.put(ObjectPropertyName.RLS_FIELD_ID_ORDER, new ValueImpl(newRLSFieldIdProperty));
		}
	}

	@Override
	public boolean isAppNameFieldPresent() {
		return appNameFieldPresent;
	}

	@Override
	public void setAppNameFieldPresent(boolean isAppNameFieldPresent) {
		this.appNameFieldPresent = isAppNameFieldPresent;
	}

	@Override
	public AssociationsToFollow getAssociationsToFollowForType(String associationsToFollowType) {
		AssociationsToFollow assocToFollow = null;
		if (getAssociationsToFollows() != null)
			assocToFollow = getAssociationsToFollows().get(associationsToFollowType);
		return assocToFollow;
	}
	
	@Override
	public void setAssociationsToFollowForType(String associationsToFollowType, AssociationsToFollow assocToFollow) {
		if (associationsToFollows == null)
			associationsToFollows = new HashMap<String, AssociationsToFollow>();
		associationsToFollows.put(associationsToFollowType, assocToFollow);
	}
	
	@Override
	public Map<String, AssociationsToFollow> getAssociationsToFollows() {
		return associationsToFollows;
	}
	
	@Override
	public void setAssociationsToFollows(Map<String, AssociationsToFollow> assocToFollows) {
		this.associationsToFollows = assocToFollows;
	}

	@Override
	public boolean isCreateEntryAllowed() {
		return isCreateEntryAllowed;
	}
	
	@Override
	public void setCreateEntryAllowed(boolean bCreateEntryAllowed) {
		isCreateEntryAllowed = bCreateEntryAllowed;
	}

	@Override
	public boolean isInheritable() {
		return isInheritable;
	}

	@Override
	public void setInheritable(boolean bInheritable) {
		isInheritable = bInheritable;
	}

	@Override
	public Map<String, FieldInheritanceInfo> getFieldInheritanceSourceForms() {
		return sourceForms;
	}

	@Override
	public void setFieldInheritanceSourceForms(Map<String, FieldInheritanceInfo> sourceForms) {
		this.sourceForms = sourceForms;
	}

	public Map<FormLocator, FieldInheritanceInfo> getFieldInheritorForms() {
		// An overlay reports its base form's inheritors, so the list lives only on the base.
		if (parent != null) {
			return ((FormImpl)parent).getFieldInheritorForms();
		}
		
		// Returns a read-only view, or null when no inheritor was ever added.
		return inheritorForms != null ? Collections.unmodifiableMap(inheritorForms) : inheritorForms;
	}

	public void setFieldInheritorForms(Map<FormLocator, FieldInheritanceInfo> inheritorForms) {
		this.inheritorForms = inheritorForms;
	}

	public void addFieldInheritorForm(FormLocator inheritorFormLocator,
			FieldInheritanceInfo inheritanceInfo) {
		if (inheritorForms == null)
		{
			inheritorForms = new HashMap<>();
		}
		inheritorForms.put(inheritorFormLocator, inheritanceInfo);
	}	

	public void removeFieldInheritorForm(FormLocator inheritorFormLocator) {
		if (inheritorForms != null) {
			inheritorForms.remove(inheritorFormLocator);
		}
	}

	@Override
	public boolean isDataShared() {
		return isDataShared;
	}

	@Override
	public void setDataShared(boolean bShared) {
		isDataShared = bShared;
	}

	@Override
	public String getCoreFieldInheritanceSourceForm() {
		return coreFieldSourceFormName;
	}
	
	@Override
	public void setCoreFieldInheritanceSourceForm(String formName) {
		coreFieldSourceFormName = formName;
	}
	
	@Override
	public boolean isInheritingFieldsFromOtherForms() {
		if (sourceForms != null && sourceForms.size() > 0 )  // means it is part of forms that share fields
		{
			return true;
		}
		return false;
	}
	
	public boolean isFieldInheritedByOtherForms()
	{
		if (parent != null) 
		{
		    return ((FormImpl)parent).isFieldInheritedByOtherForms();
		}
		
		if (inheritorForms != null && inheritorForms.size() > 0)
		{
			return true;
		}
		return false;
	}	

	@Override
	public Set<String> getSourceFormNames() {
		// Returns the live key set, or null rather than an empty set.
		return sourceForms != null ? sourceForms.keySet() : null;
	}

	public Set<FormLocator> getInheritorForms() {
		if (parent != null) 
		{
		    return ((FormImpl)parent).getInheritorForms();
		}
		// Unlike getFieldInheritorForms, this key set is live and not wrapped.
		return inheritorForms != null ? inheritorForms.keySet() : null;
	}
	
	@Override
	public Map<Integer, Field> getFieldsForInheritance() {
		Map<Integer, Field> fieldsForInheritance = new HashMap<Integer, Field>();

		if (getUnmodifiableFields() != null) {
			for (Map.Entry<Integer, Field> fieldEntry : getUnmodifiableFields()
					.entrySet())
			{
			    // Reserved core fields cannot be inherited, so filter them out
				if (CoreField.isReservedCoreFieldId(fieldEntry.getKey()))
					continue;

				// A field qualifies only if it is a DataField and not a ViewField.
				Field field = fieldEntry.getValue();
				// only data fields that are not view fields are inherited
				if ((field instanceof DataField && !(field instanceof ViewField)))
					fieldsForInheritance.put(fieldEntry.getKey(), fieldEntry.getValue());
			}
		}
		return fieldsForInheritance;
	}
	public Map<Integer, Field> getLocalFieldsForInheritance() {
		Map<Integer, Field> fieldsForInheritance = new HashMap<Integer, Field>();
		if (fields != null) {
			for (Map.Entry<Integer, Field> fieldEntry : fields.entrySet()) {
				// Every field in the map must be a FieldImpl, or this cast throws
				// ClassCastException.
				FieldImpl field = (FieldImpl) fieldEntry.getValue();
				if (field.isInheritable()) {
					fieldsForInheritance.put(fieldEntry.getKey(), fieldEntry.getValue());
				}
			}
		}
		return fieldsForInheritance;
	}

	public Map<Integer, Field> getAllFieldsForInheritance() {
		Map<Integer, Field> fieldsForInheritance = new HashMap<Integer, Field>();
		// The result is keyed by each field's own id and selects only on the field's inheritable
		// flag.
		for (Field field : getUnmodifiableFields().values()) {
			if (((FieldImpl) field).isInheritable()) {
				fieldsForInheritance.put(field.getId(), field);
			}
		}
		return fieldsForInheritance;
	}

	@Override
	public Map<Integer, Field> getIdentityFields() { 
		Map<Integer, Field> identityFields = new HashMap<Integer, Field>();
		for (Field field : getUnmodifiableFields().values()) {
			if (field.isIdentifiable()) {
				identityFields.put(field.getId(), field);
			}
		}
		return identityFields;	
	}

	@Override
	public String getDataFormName() {
		// Falls back to this form's own name when no separate data form name is set.
		return this.dataFormName != null ? this.dataFormName : this.getName();
	}

	public void setDataFormName(String name) {
		this.dataFormName = name;
	}

	@Override
	public ConfidentialDataInfo getConfidentialDataInfo() {
		return confidentialDataInfo;
	}

	@Override
	public void setConfidentialDataInfo(ConfidentialDataInfo confidentialDataInfo) {
		this.confidentialDataInfo = confidentialDataInfo;
	}

	@Override
	public boolean isInheritingFieldsFrom(String sourceFormName)
	{
		return sourceForms != null && sourceForms.keySet().contains(sourceFormName);
	}

	@Override
	public boolean isCustomDefOperationRestrictedInOverlay(boolean isField,boolean isDataField, Set<String> sessionAllowedTags) 
	{
		  // Overlays are judged by the restrictions set on their base form.
		  if (this.parent != null) 
		  {
		      return ((FormImpl)this.parent).isCustomDefOperationRestrictedInOverlay(isField,isDataField,sessionAllowedTags);
		  }
		  return isCustomDefOperationRestricted(isField,isDataField,sessionAllowedTags);
	}	

	@Override
	public boolean isChildDefOperationRestricted(boolean isField, boolean isDataField, Set<String> sessionAllowedTags) {
		// The bits mean 1 for fields, 2 for data fields and 4 for views. Tag bypass is read from
		// RESTRICT_OPERATIONS_ALLOWED_TAGS.
		return isFieldOrViewOperationRestricted(isField, isDataField, sessionAllowedTags,
				ObjectPropertyName.RESTRICT_CHILD_DEFINITIONS_OPERATIONS, 1, 2, 4,
				ObjectPropertyName.RESTRICT_OPERATIONS_ALLOWED_TAGS);
	}

	private boolean isCustomDefOperationRestricted(boolean isField, boolean isDataField, Set<String> sessionAllowedTags) {
		return isFieldOrViewOperationRestricted(isField, isDataField, sessionAllowedTags,
				ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS, 1, 2, 4,
				ObjectPropertyName.RESTRICT_OVERLAYS_ALLOWED_TAGS);
	}

	private boolean isFieldOrViewOperationRestricted(boolean isField, boolean isDataField,
			Set<String> sessionAllowedTags, ObjectPropertyName restrictChildDefOperationProp, int restrictFields,
			int restrictDataFields, int restrictViews, ObjectPropertyName allowedTagProp) {
		// Without an object property map, nothing is restricted and no tags are checked.
		if (objPropMap == null) //no restriction set to the definition
			return false;

		long childDefnRestrictionProp = getLongObjectPropValue(restrictChildDefOperationProp);
		//check whether for given definition restriction bitmask is set or not
		boolean isOpRestricted;
		// A data field is restricted by either the field bit or the data field bit. For example, a
		// mask of 2 restricts data fields but not other fields.
		if (isField) {
			isOpRestricted = isBitExists(childDefnRestrictionProp, restrictFields);
			if (!isOpRestricted && isDataField) {
				
				isOpRestricted = isBitExists(childDefnRestrictionProp, restrictDataFields);
			}
		} else {
			isOpRestricted = isBitExists(childDefnRestrictionProp, restrictViews);
		}

		//check for restriction tags
		return isOpRestricted && ! (isBypassRestrictions(sessionAllowedTags, allowedTagProp));


	}
	private boolean isBitExists(long mask,  int bitToCheck){
		// Every bit in bitToCheck must be set in the mask. For the single bits passed here, that
		// is the same as testing one bit.
		return ((mask & bitToCheck) == bitToCheck )? true: false;
	}

	@Override
	public long getSupportedGranularComponents() {
		return 29L;
	}

	@Override
	public boolean isOverlayRestrictionsSupported() {
		return true;
	}
	
	@Override
	public boolean isOperationRestrictionsSupported() {
		return true;
	}

	@Override
	public boolean isRootSharedDataForm()
	{
		// Only the root of an overlay chain decides, so an overlay reports its base form's answer.
		if (this.parent != null) {
			return ((FormImpl) this.parent).isRootSharedDataForm();
		}

		if (FormType.REGULAR.equals(getFormType()) && isDataShared()) {
			// A regular, shared form is the root only when its data form name is its own name. An
			// unset data form name also counts, since the getter falls back to the form name.
			return this.getName().equals(this.getDataFormName());
		}
		return false;
	}

	@Override
	public FieldInheritanceInfo getFieldInheritanceInfo(String sourceFormName)
	{
		return sourceForms != null ? sourceForms.get(sourceFormName) : null;
	}


	/**
	 * Does nothing here. Subclasses that carry this core field add it.
	 */
	public void addAppGuidCoreField(String changedBy, Date changeTime, Collection<PermissionItem<FieldPermissionLevel>> permissions) {
		//override in subclass
	}

	/**
	 * Does nothing here. Subclasses may add the field.
	 */
	public void addOriginalRecordIdFieldToAuditForm(String changedBy, Date changeTime) {

	}

	protected int getOverlayProp(int overlayGroup) {
		int overlayProp = 0;
		// Overlay group 0 gives overlay property 0; any other group gives 4.
		if(overlayGroup != 0)
			overlayProp = 4;
		return overlayProp;
	}

	protected CharacterField buildAppGuidCoreField(String changedBy, Date changeTime, Collection<PermissionItem<FieldPermissionLevel>> permissions) {
		int overlayGroup = this.getOverlayGroupId();
		int overlayProp = getOverlayProp(overlayGroup);
		// Name, option, create mode, default and length all come from the RECORD_ID core field
		// definition. The owner is this form's owner.
		CharacterField field = new CharacterFieldImpl(CoreField.RECORD_ID.id(),
				CoreField.RECORD_ID.fieldName(), CoreField.RECORD_ID.option(),
				CoreField.RECORD_ID.createMode(),
				CoreField.RECORD_ID.defaultValue(), null,
				CoreField.CharFieldLength.RECORD_ID.length(), this.getOwner(), changedBy, changeTime);

		field.setPermissions(permissions);

		// The field joins the same overlay group as this form.
		field.setOverlayGroupId(overlayGroup);
		field.setOverlayProperty(overlayProp);
		field.setQBEMatch(CharacterField.QBEMatch.EQUAL);
		field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		
		return field;
	}
	
	@Override
	public void checkAndModifyRecordIdFieldLength(Field field) {
		// Only a character field with the RECORD_ID core id is affected. Its length is only ever
		// raised to the core length and never lowered.
		if(field instanceof CharacterField && field.getId() == CoreField.RECORD_ID.id()) {
			if(((CharacterField) field).getMaxLength() < CoreField.CharFieldLength.RECORD_ID.length()) {
				((CharacterField)field).setMaxLength(CoreField.CharFieldLength.RECORD_ID.length());
			}
		}
	}

	@Override
	public boolean isSqlSHViewNameNull() {
            return sqlSHViewNameNull;
	}
}
