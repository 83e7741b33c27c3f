/*
 * Turns a record definition's security labels into character fields with dynamic group ids, one
 * per label, and returns them from convert. Validation runs first over all labels and collects the
 * ids the labels already carry into a set. The conversion pass then extends that set as it gives
 * ids to the remaining labels. An id comes from the label itself, from the reserved assignee group
 * slot, or from an upward search starting at 60020 that skips ids already taken on the stored,
 * inherited or joined forms. Each field gets permissions copied from the request id field and,
 * when a mapping map was supplied, a join or vendor field mapping, while each label receives its
 * assigned id in place.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.ExternalSecurityLabelMapping;
import com.zaldetra.arsys.rx.services.record.domain.InheritanceDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinSecurityLabelMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabelMapping;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @brief This converter class converts rx security labels to dynamic group fields.
 */
public class SecurityLabelToDynamicGroupFieldConverter {

	private static final long SECURITY_LABEL_IDOFFSET = 20;
	/**
	 * Start of the search range for labels without an id; every search stops after 60999.
	 */
	private static final long SECURITY_LABEL_START_ID = 60020;
	
	private static final String RESEREVED_ASSIGNEE_GROUP_NAME = "Assignee Group";
	private static final int DYNAMIC_FIELD_SIZE = 0;

	private RecordDefinition recordDefinition;
	/**
	 * Filled by createFieldMapping and keyed by the new field id; it is null with the
	 * three-argument constructor, and then no mappings are made.
	 */
	private Map<Integer, FieldMapping> fieldMappingsById;
	private FormService arFormService;
	/**
	 * Supplies the permissions copied to each new field; when null, each field gets only its own
	 * group permission.
	 */
	private Field requestIdField;

	public SecurityLabelToDynamicGroupFieldConverter(
			RecordDefinition recordDefinition, FormService formService, Field requestIdField) {
		this.recordDefinition = recordDefinition;
		this.arFormService = formService;
		this.requestIdField = requestIdField;
	}

	public SecurityLabelToDynamicGroupFieldConverter(
			RecordDefinition recordDefinition,
			Map<Integer, FieldMapping> fieldMappingsById, FormService formService, Field requestIdField) {
		this.recordDefinition = recordDefinition;
		this.fieldMappingsById = fieldMappingsById;
		this.arFormService = formService;
		this.requestIdField = requestIdField;
	}

	/**
	 * Returns null, not an empty list, when the record has no labels. Validation must run before
	 * conversion because it seeds usedIds with the explicit ids, which conversion must not hand
	 * out again.
	 */
	public List<Field> convert() throws ARException {

		List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
		if (securityLabels == null || securityLabels.isEmpty()) {
			return null;
		}
		
		List<Field> fields = new ArrayList<Field>();

		Set<Integer> usedIds = new HashSet<Integer>();
		
		validateSecurityLabels(securityLabels, usedIds);
		
		convertSecurityLabelsToFields(securityLabels, usedIds, fields);

		return fields;
	}

	/**
	 * The first pass checks names and explicit ids against the labels before them. The second pass
	 * needs the complete name map, because a parent or child may be declared after the label that
	 * refers to it.
	 */
	private void validateSecurityLabels(List<SecurityLabel> securityLabels, Set<Integer> usedIds) throws ARException {
		Set<String> labelNames = new HashSet<String>();
		Map<String, SecurityLabel> securityLabelsByName = new HashMap<String, SecurityLabel>();
		for (SecurityLabel securityLabel : securityLabels) {
		
			// validate security label name: not empty, unique
			validateSecurityLabelName(securityLabel);
			// Runs before this label's name is added below, so only earlier labels are compared
			// and the first repeat throws.
			validateDuplicateSecurityLabelName(labelNames, securityLabel);
		
			Integer labelId = securityLabel.getId();
			// Null, zero or negative ids are skipped here and left for conversion to assign.
			if (labelId != null && labelId > 0) {
				// validate security label id: is a valid dynamic group id
				validateSecurityLabelId(securityLabel);

				// validate security label id uniqueness
				validateDuplicateSecurityLabelId(usedIds, securityLabel);

				usedIds.add(labelId);
			} 

			labelNames.add(securityLabel.getName());
			securityLabelsByName.put(securityLabel.getName(), securityLabel);
		}
		// check for duplicate references
		Set<String> referencedNames = new HashSet<String>();
		// referencedNames is shared by every label, so across the whole list a name may be used as
		// a parent or child only once.
		for (SecurityLabel securityLabel : securityLabels) {
			validateSecurityLabelReferences(securityLabelsByName, referencedNames, securityLabel);
		}
	}

	private void validateSecurityLabelName(SecurityLabel securityLabel)	throws ARException {
		String labelName = securityLabel.getName();
		if (labelName == null || labelName.isEmpty()) {
			throw new ARException(2, 1654, labelName);
		}
	}

	private void validateSecurityLabelId(SecurityLabel securityLabel) throws ARException {
		if (!ArSupportedFields.isDynamicGroupField(securityLabel.getId())) {
			throw new ARException(2, 1650, securityLabel.getId() + "");
		}
	}

	private void validateDuplicateSecurityLabelId(Set<Integer> usedIds, SecurityLabel securityLabel) throws ARException {
		if (usedIds.contains(securityLabel.getId())) {
			throw new ARException(2, 1651, securityLabel.getId() + "");
		}
	}

	private void validateDuplicateSecurityLabelName(Set<String> labelNames, SecurityLabel securityLabel) throws ARException {
		if (labelNames.contains(securityLabel.getName())) {
			throw new ARException(2, 1651, securityLabel.getName());
		}
	}

	private void validateSecurityLabelReferences(Map<String, SecurityLabel> securityLabelsByName, Set<String> referenceNames, SecurityLabel securityLabel) throws ARException {
		validateSecurityLabelReference(securityLabelsByName, referenceNames, securityLabel.getParent());
		validateSecurityLabelReference(securityLabelsByName, referenceNames, securityLabel.getChild());
	}

	/**
	 * Blank references are ignored. Any other reference must name a label in the list and be used
	 * only once. Outside an import, it must also point to a standalone label.
	 */
	private void validateSecurityLabelReference(Map<String, SecurityLabel> securityLabelsByName, Set<String> referenceNames, String referenceName) throws ARException {
		if (referenceName == null || referenceName.isEmpty()) {
			return;
		}
		
		if (securityLabelsByName.get(referenceName) == null) {
			throw new ARException(2, 1656, referenceName);
		}
		
		validateDuplicateSecutiyLabelReference(referenceNames, referenceName);
		if (!ContextUtils.getContext().isImport()) {
			validateStandaloneSecutiyLabelReference(securityLabelsByName,referenceName);
		}
		
		referenceNames.add(referenceName);		
	}

	private void validateDuplicateSecutiyLabelReference(Set<String> referenceNames, String referenceName) throws ARException {
		if (referenceNames.contains(referenceName)) {
			throw new ARException(2, 1652, referenceName);
		}
	}

	private void validateStandaloneSecutiyLabelReference(Map<String, SecurityLabel> securityLabelsByName, String referenceName) throws ARException {
		if (!isStandaloneSecurityLabel(securityLabelsByName, referenceName)) {
			throw new ARException(2, 1655, referenceName);
		}
	}

	/**
	 * A label is standalone when neither its parent nor its child names a label in the map, and an
	 * unknown name also counts as standalone. Example: if C has parent A and A has child B, then A
	 * is not standalone, so C's reference fails outside an import.
	 */
	private boolean isStandaloneSecurityLabel(Map<String, SecurityLabel> securityLabelsByName, String labelName) {
		SecurityLabel securityLabel = securityLabelsByName.get(labelName);
		if (securityLabel != null) {
			if (hasReferencedSecurityLabel(securityLabelsByName, securityLabel.getParent()) 
					|| hasReferencedSecurityLabel(securityLabelsByName, securityLabel.getChild())) {
				return false;
			}
		}
		
		return true;
	}

	private boolean hasReferencedSecurityLabel(Map<String, SecurityLabel> securityLabelsByName, String labelName) {
		if (labelName == null || labelName.isEmpty()) {
			return false;
		}
		
		if (securityLabelsByName.get(labelName) != null) {
			return true;
		}
		
		return false;
	}

	/**
	 * Labels are handled in list order, so earlier labels claim lower generated ids.
	 * nextAvailableId follows the last generated id, so each search resumes there. Example: with
	 * 60021 taken by an explicit id and no form fields in the way, two labels without ids get
	 * 60020 and then 60022.
	 */
	private void convertSecurityLabelsToFields(List<SecurityLabel> securityLabels, Set<Integer> usedIds, List<Field> fields) {
		
		int nextAvailableId = (int) SECURITY_LABEL_START_ID;
		int dynamicGroupFieldId = nextAvailableId;
		for (SecurityLabel securityLabel : securityLabels) {
			
			// A positive id was already validated and added to usedIds, so it is used as is.
			if (securityLabel.getId() != null && securityLabel.getId()>0){
				dynamicGroupFieldId = securityLabel.getId();
			} else if (RESEREVED_ASSIGNEE_GROUP_NAME.equals(securityLabel.getName()) && !usedIds.contains(112)) {
				// reserved assignee group list field id
				dynamicGroupFieldId = 112;
				// Only the first label named Assignee Group without an id gets 112, and only while
				// 112 is free; later ones go through normal generation.
				securityLabel.setId(112);
				usedIds.add(112);
			} else {
				// Regular records search their own or inherited form fields, while join records
				// start from the mapped source id.
				if (recordDefinition instanceof RegularRecordDefinition) {
					dynamicGroupFieldId = generateNextSecurityLabelId(usedIds, nextAvailableId);
				} else if (recordDefinition instanceof JoinRecordDefinition) {
					dynamicGroupFieldId = generateNextSecurityLabelIdForJoinRecord(usedIds, nextAvailableId, securityLabel);				
				}
				// The generated id is written back to the label and to usedIds so that the
				// following labels skip it.
				nextAvailableId = dynamicGroupFieldId;
				usedIds.add(dynamicGroupFieldId);				
				securityLabel.setId(dynamicGroupFieldId);
			}

			// Once the range is used up, generation returns a value past 60999. The method then
			// returns, so this label and all later ones get no field, while the fields already
			// built stay in the list.
			if (dynamicGroupFieldId <= 60999L) {

				// Creates an optional character field named after the label and open at create.
				Field dynamicGroupField = new CharacterFieldImpl(dynamicGroupFieldId,
								securityLabel.getName(),
								Field.FieldOption.OPTIONAL,
								Field.CreateMode.OPEN_AT_CREATE, 
								null, null, 0, "",
								null, null);

				setDynamicFieldPermissions(dynamicGroupField);
				
				// On a regular record with an inheritance descriptor, an inherited label's field
				// takes the absolute name of the record it inherits from as its source schema.
				if (securityLabel.isInherited() && recordDefinition instanceof RegularRecordDefinition) {
					RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition ;
					InheritanceDescriptor inheritorDescriptor = regularRecordDefinition.getInheritanceDescriptor();
					if (inheritorDescriptor != null) {
						String inheritingFrom = Definition.buildAbsoluteName(inheritorDescriptor.getInheritingFrom());
						((FieldImpl) dynamicGroupField).setSourceSchemaName(inheritingFrom);
					}
				}

				// Must follow id assignment, because the mapping is stored under the field's id.
				createFieldMapping(securityLabel, dynamicGroupField);
				
				fields.add(dynamicGroupField);
			} else {
				return;  
			}
		}
	}

	/**
	 * Builds a new permission set of new items, so the request id field's own items are not
	 * shared.
	 */
	private void setDynamicFieldPermissions(Field dynamicGroupField) {
		Collection<PermissionItem<FieldPermissionLevel>> requestIdPermissions = requestIdField != null ?  requestIdField.getPermissions() : null;
		Collection<PermissionItem<FieldPermissionLevel>> dynamicFieldPermissions =new HashSet<PermissionItem<FieldPermissionLevel>>();
		
		// the assignee group list field is permissioned through group 7
		int dynamicGroupId = dynamicGroupField.getId();
		if(dynamicGroupId==112){
			dynamicGroupId = 7;
		}
		
		// Copy the request id field permissions, skipping group 0, and note whether the
		// field's own group is already present to avoid a duplicate permission item.
		boolean selfPermissionPresent = false;
		if (requestIdPermissions != null) {
		    for (PermissionItem<FieldPermissionLevel> requestIdPermission : requestIdPermissions) {

		    	// Group 0 entries are dropped, and every other group keeps the level it has on the
		    	// request id field.
		    	if (requestIdPermission.getGroupId()==0) {
		    		continue;
		    	}
		    	
		    	if (requestIdPermission.getGroupId()==dynamicGroupId){
		    		selfPermissionPresent=true;
		    	}
		    	
		    	PermissionItem<FieldPermissionLevel> toAdd = new PermissionItemImpl<FieldPermissionLevel>(
		    			requestIdPermission.getGroupId(), requestIdPermission.getPermissionLevel());
		    	
		    	dynamicFieldPermissions.add(toAdd);
		    }
		}
		
		// If the field's own group has no entry, it gets VIEW; an existing entry keeps its copied
		// level. Example: field 60020 with request id groups 0 and 3 ends with group 3 and group
		// 60020 at VIEW.
		if (!selfPermissionPresent) {
			dynamicFieldPermissions.add(new PermissionItemImpl<FieldPermissionLevel>(dynamicGroupId, FieldPermissionLevel.VIEW));
		}
		dynamicGroupField.setPermissions(dynamicFieldPermissions);
		
	}

	/**
	 * Acts only when the label has a mapping and a mapping map was supplied. A join mapping
	 * becomes a join field mapping: primary when the source is the primary record definition,
	 * secondary otherwise. An external mapping becomes a vendor mapping on its external field id,
	 * and other mapping types are ignored.
	 */
	private void createFieldMapping(SecurityLabel securityLabel,Field dynamicGroupField) {
		
		SecurityLabelMapping securityLabelMapping = securityLabel.getSecurityLabelMapping();
		if (securityLabelMapping == null || fieldMappingsById == null) {
			return;
		}
		
		if (securityLabelMapping instanceof JoinSecurityLabelMapping) {
			
			//create join field mapping
			JoinFieldMapping.JoinMapIndex mapIndex = ((JoinSecurityLabelMapping) securityLabelMapping).getSource() == JoinSecurityLabelMapping.SecurityLabelSourceType.PRIMARY_RECORD_DEFINITION ? JoinFieldMapping.JoinMapIndex.PRIMARY : JoinFieldMapping.JoinMapIndex.SECONDARY;
			
			int  fieldId = ((JoinSecurityLabelMapping) securityLabelMapping).getSourceId();

			JoinFieldMapping joinFieldMapping = new JoinFieldMappingImpl(mapIndex, fieldId);
			
			fieldMappingsById.put(dynamicGroupField.getId(), joinFieldMapping);

		} else if (securityLabelMapping instanceof ExternalSecurityLabelMapping) {
			
			//create vendor field mapping 
			String externalFieldId = ((ExternalSecurityLabelMapping) securityLabelMapping).getExternalFieldId();
			
			VendorFieldMapping vendorFieldMapping = new VendorFieldMappingImpl(externalFieldId);
			
			fieldMappingsById.put(dynamicGroupField.getId(), vendorFieldMapping);	
		}
		
	}

	/**
	 * Counts upward from nextAvailableId to the first id that is not in usedIds and, when a form
	 * is checked, not already a field on that form. Starting at or after 60020, it returns 61000
	 * once every id up to 60999 is taken, which the caller treats as exhaustion.
	 */
	private int generateNextSecurityLabelId(Set<Integer> usedIds, int nextAvailableId) {
		
		int newId = nextAvailableId;
		
		String formNameToSearch = RecordDefinition.buildAbsoluteName(recordDefinition.getName())  ;
		
		boolean needToCheckForInheritance = false;
		// If the record's own form exists, that form is checked. Otherwise a regular record with a
		// non-empty inherit source checks the source form, and with neither, usedIds alone
		// decides.
		if (!arFormService.isExist(formNameToSearch)) {
			 if (recordDefinition instanceof RegularRecordDefinition) {
					RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
					
					InheritanceDescriptor inheritDesc = regularRecordDefinition.getInheritanceDescriptor();
					if (inheritDesc != null) {
						String sourceFormName = inheritDesc.getInheritingFrom();
						if (sourceFormName!=null && !sourceFormName.isEmpty()) {
							formNameToSearch = RecordDefinition.buildAbsoluteName(sourceFormName);
							needToCheckForInheritance = true;
						}
					}
			 }
		} else {
			needToCheckForInheritance = true;			
		}
		
		try {
			// go on and on to exhaust all  id range
			while (newId <= 60999L) {
			
				Boolean fieldExists = false;
				if (needToCheckForInheritance) {
					// Makes one service call for each candidate id.
					fieldExists = arFormService.isFieldIdPresentOnInheritorForm(ContextUtils.getContext(), formNameToSearch, newId);
				} 
				
				if (fieldExists || usedIds.contains(newId)) {
					newId++;
					continue;
				}

				return newId;
			}
			return newId;
		} catch (ARException e) {
			// The method declares no checked exceptions, so service failures come out as
			// RxFrameworkException.
			throw new RxFrameworkException(e);
		}
	}
	
	/**
	 * Requires the label to carry a JoinSecurityLabelMapping. The search starts at the mapping's
	 * source id, so a join label keeps its source field's id when that id is free. When the source
	 * id is 112, it starts at nextAvailableId instead.
	 */
	private int generateNextSecurityLabelIdForJoinRecord(
			Set<Integer> usedIds, int nextAvailableId, SecurityLabel securityLabel) {
		
		int newId = nextAvailableId, orginalId;
		
		JoinRecordDefinition joinRecordDefinition = (JoinRecordDefinition) recordDefinition;
		
		String primaryFormName = RecordDefinition.buildAbsoluteName(joinRecordDefinition.getPrimaryRecordDefinitionName());
		String secondaryFormName = RecordDefinition.buildAbsoluteName(joinRecordDefinition.getSecondaryRecordDefinitionName());
		String joinFormName = RecordDefinition.buildAbsoluteName(joinRecordDefinition.getName());
		
		boolean checkIfFieldAlreadyPresent = false;		
		
		JoinSecurityLabelMapping securityLabelMapping = (JoinSecurityLabelMapping) securityLabel.getSecurityLabelMapping();
		int sourceId=securityLabelMapping.getSourceId();
		newId= sourceId!=112?sourceId:newId;
		orginalId = newId;
		
		if (arFormService.isExist(joinFormName) ) {			
			checkIfFieldAlreadyPresent=true;
		} 
		
		try {
			List<Integer> primaryfieldIds = null;
			List<Integer> secondaryfieldIds = null;
			List<Integer> joinFields = new ArrayList<Integer>();
			// Field ids of both joined forms are read up front. The join form's ids are read only
			// when it already exists; otherwise an empty list is used.
			primaryfieldIds = arFormService.getFieldIds(ContextUtils.getContext(),primaryFormName,0,0);
			secondaryfieldIds = arFormService.getFieldIds(ContextUtils.getContext(),secondaryFormName,0,0);
			if(checkIfFieldAlreadyPresent)
			  joinFields =arFormService.getFieldIds(ContextUtils.getContext(),joinFormName,0,0);
		
			// The starting id is kept if neither the join form nor usedIds has it. After a clash,
			// each later candidate must also be absent from the primary and secondary forms.
			// Example: start 60020 already in usedIds, 60021 a primary field, so 60022 is
			// returned.
			while (newId <= 60999L) {			
				if (joinFields.contains(newId) || usedIds.contains(newId)) {
					newId++;
					while(joinFields.contains(newId) || usedIds.contains(newId) || primaryfieldIds.contains(newId) || secondaryfieldIds.contains(newId))
						newId++;
				} else {
					break;
				}
			}
			
			//Warn the user about the field id change
			if (orginalId != newId && !ContextUtils.getContext().isImport()) {
				ContextUtils
						.getContext()
						.addMessage(
								1,
								1651, 
								String.format("%s : %s", securityLabel.getName(),orginalId)
								);
			}
			return newId;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
}
