/*
 * Picks the domain class for an organization record held in a map keyed by field ids written as
 * decimal strings. All three lookups read the organization-selection value; the general method
 * returns PrimaryOrganization for the primary id and otherwise defers to the secondary lookup,
 * while the other two return null when nothing matches.
 */
package com.zaldetra.arsys.rx.foundation.util;

import com.zaldetra.arsys.rx.foundation.domain.BusinessUnit;
import com.zaldetra.arsys.rx.foundation.domain.Department;
import com.zaldetra.arsys.rx.foundation.domain.Organization;
import com.zaldetra.arsys.rx.foundation.domain.PrimaryOrganization;
import com.zaldetra.arsys.rx.foundation.domain.SupportGroup;
import com.zaldetra.arsys.rx.foundation.domain.types.OrganizationSelectionType;

import java.util.Map;

public class OrganizationHelper {
	
	//WARNING: These should be changed if the field ids change on the forms
	public static final int PRIMARY_ORGANIZATION_TYPE_FIELD_ID = 304417291;
	public static final int ORGANIZATION_SELECTION_FIELD_ID = 304410941;

	/**
	 * With no selection value the result is the base Organization class, but a non-primary id that
	 * fromId does not recognise yields null.
	 */
	public static Class<?> getOrganizationClass(Map<String, Object> dataMap) {
		
		Class<?> orgClass = Organization.class;
		Object orgSelectionFieldIdObj = dataMap.get(String.valueOf(ORGANIZATION_SELECTION_FIELD_ID));
		if (orgSelectionFieldIdObj != null) {
			// The stored value must be an Integer, since unboxing anything else throws
			// ClassCastException.
			int selectionField = (int) orgSelectionFieldIdObj;
			if (selectionField == OrganizationSelectionType.PrimaryOrg.getId()) {
				orgClass = PrimaryOrganization.class;
			} else {
				orgClass = getSecondaryOrganizationClass(dataMap);
			}
		}
		
		return orgClass ;
	}
	
	/**
	 * Returns null both when the selection value is absent and when it holds any id other than the
	 * primary one.
	 */
	public static Class<?> getPrimaryOrganizationClass(Map<String, Object> dataMap) {
		Object orgSelectionFieldIdObj = dataMap.get(String.valueOf(ORGANIZATION_SELECTION_FIELD_ID));
		if (orgSelectionFieldIdObj != null) {
			int selectionField = (int) orgSelectionFieldIdObj;
			if (selectionField == OrganizationSelectionType.PrimaryOrg.getId()) {
				return PrimaryOrganization.class;
			}
		}
		
		return null;
	}
	
	public static Class<?> getSecondaryOrganizationClass(Map<String, Object> dataMap) {
		Class<?> orgClass = null;
		Object orgSelectionFieldIdObj = dataMap.get(String.valueOf(ORGANIZATION_SELECTION_FIELD_ID));
		if (orgSelectionFieldIdObj != null) {
			int selectionField = (int) orgSelectionFieldIdObj;
			OrganizationSelectionType organizationSelectionType = OrganizationSelectionType.fromId(selectionField);
			if (organizationSelectionType != null) {
				switch (organizationSelectionType) {
				case BusinessUnit : 
					orgClass = BusinessUnit.class;
					break;
				case Department : 
					orgClass = Department.class;
					break;
				case SupportGroup : 
					orgClass = SupportGroup.class;
					break;
				// Any recognised type other than the three listed maps to the base Organization
				// class.
				default :
					orgClass = Organization.class;
				}
			}			 
		}
		
		return orgClass;
	}
}
