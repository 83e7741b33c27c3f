/*
 * Declares the accessors of a role record that extends EntryBackedObject: request and audit
 * fields, application and role names, a numeric role id and type, test and production values, and
 * a data tag.
 */
package com.zaldetra.arsys.domain.role;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface Role extends EntryBackedObject {
	
	String getRequestId();
	String getSubmitter();
	Date getCreatedDate();
	String getAssignTo();
	String getLastModifiedBy();
	Date getModifiedDate();	
	String getShortDescription();
	String getApplicationName();
	String getRoleName();
	int getRoleId();	
	String getTest();
	String getProduction();
	String getDataTag();
	void setDataTag(String dataTag);
	void setRequestId(String requestId);
	void setSubmitter(String submitter);
	/**
	 * The setter takes an int while getCreatedDate returns a Date; setModifiedDate and
	 * getModifiedDate split the same way.
	 */
	void setCreatedDate(int createdDate);
	void setAssignTo(String assignTo);
	void setLastModifiedBy(String lastModifiedBy);
	void setModifiedDate(int modifiedDate);
	void setShortDescription(String shortDescription);
	void setApplicationName(String applicationName);
	void setRoleName(String roleName);
	void setRoleId(int roleId);
	void setTest(String test);
	void setProduction(String production);
	void setRoleType(int roleType);
	int getRoleType();	
}
