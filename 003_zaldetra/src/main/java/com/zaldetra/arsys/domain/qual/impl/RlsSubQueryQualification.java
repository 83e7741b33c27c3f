/*
 * Collects, for one form, which user groups guard which fields, for use in a subquery
 * qualification keyed on the request-id field. Callers first register any join-to-member field
 * mappings, then add field/group pairs; each field id is remapped through the join mapping as it
 * is added. getUserGroupFields then inverts the data so that fields with exactly the same group
 * set are grouped together.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RlsSubQueryQualification implements Qualification {
	
	private Form form;
	private FieldOperand requestIdField;
	private Map<Integer, Set<String>> fieldUserGroupMap;
	private boolean bUseTempTable;
	/**
	 * Maps a join-form field id to a member-form field id. While it is empty, field ids are used
	 * as given.
	 */
	private Map<Integer, Integer> joinFieldMapping;
		
	public boolean isUseTempTable() {
		return bUseTempTable;
	}

	public RlsSubQueryQualification(Form form, FieldOperand requestIdField, boolean bUseTempTable) {
		this.form = form;
		this.requestIdField = requestIdField;
		this.fieldUserGroupMap = new LinkedHashMap<Integer, Set<String>>();
		this.bUseTempTable = bUseTempTable;
		this.joinFieldMapping = new HashMap<Integer, Integer>();
	}
	
	/**
	 * Add mappings before calling addFieldUserGroup, because only ids added after a mapping exists
	 * are remapped.
	 */
	public void addJoinFieldMapping(int joinFieldId, int memberFieldId)
	{
		this.joinFieldMapping.put(joinFieldId, memberFieldId);
	}
	
	public void addFieldUserGroup(int fieldId, String userGroup) 
	{
		// Once any mapping exists, every incoming id is replaced by its mapped value, so each id
		// passed must have a mapping entry.
		if (false == joinFieldMapping.isEmpty())
		{
			fieldId = joinFieldMapping.get(fieldId);
		}
		
		Set<String> userGroups = fieldUserGroupMap.get(fieldId);
		if (null == userGroups) {
			userGroups = new LinkedHashSet<String>();
			fieldUserGroupMap.put(fieldId, userGroups);
		}
		
		userGroups.add(userGroup);
	}
	
	public FieldOperand getRequestIdField() {
		return requestIdField;
	}

	public int getFormId() {
		return form.getId();
	}

	/**
	 * Groups field ids by equal group sets; Set equality ignores order. For example, 10→{A,B},
	 * 20→{B,A} and 30→{C} give {A,B}→{10,20} and {C}→{30}. The keys are the same set objects held
	 * in fieldUserGroupMap.
	 */
	public Map<Set<String>, Set<Integer>> getUserGroupFields() {
		Map<Set<String>, Set<Integer>> userGroupFields = new LinkedHashMap<Set<String>, Set<Integer>>();
		
		for(Map.Entry<Integer, Set<String>> fieldUserGroupEntry : this.fieldUserGroupMap.entrySet()) {
			int fieldId = fieldUserGroupEntry.getKey();
			Set<String> userGroups = fieldUserGroupEntry.getValue();
			
			Set<Integer> fieldIds = userGroupFields.get(userGroups);
			if (null == fieldIds) {
				fieldIds = new LinkedHashSet<Integer>();
				userGroupFields.put(userGroups, fieldIds);
			}
			
			fieldIds.add(fieldId);
		}
		
		return userGroupFields;
	}

	public Form getForm() {
		return form;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((fieldUserGroupMap == null) ? 0 : fieldUserGroupMap
						.hashCode());
		// Only the form id takes part, not the Form object itself, and form must be non-null.
		// bUseTempTable and joinFieldMapping are left out of both hashing and equality.
		result = prime * result + form.getId();
		result = prime * result
				+ ((requestIdField == null) ? 0 : requestIdField.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RlsSubQueryQualification other = (RlsSubQueryQualification) obj;
		if (fieldUserGroupMap == null) {
			if (other.fieldUserGroupMap != null) {
				return false;
			}
		} else if (!fieldUserGroupMap.equals(other.fieldUserGroupMap)) {
			return false;
		}
		if (form.getId() != other.form.getId()) {
			return false;
		}
		if (requestIdField == null) {
			if (other.requestIdField != null) {
				return false;
			}
		} else if (!requestIdField.equals(other.requestIdField)) {
			return false;
		}
		return true;
	}

	@Override
	public RlsSubQueryQualification clone() throws CloneNotSupportedException {
		return (RlsSubQueryQualification)super.clone();
	}

}
