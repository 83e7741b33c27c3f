/*
 * Declares one application's state record as an entry-backed object. It has paired getters and
 * setters for the general entry fields (request ID, submitter, creation and modification dates,
 * assignee, status, short description and status history), plus the application name and the state
 * itself.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface ApplicationState extends EntryBackedObject {

	/**
	 * These are the three named state values callers can compare with getState; setState in this
	 * interface does not restrict its argument to them.
	 */
	String APP_STATE_MAINTENANCE = "Maintenance";
	String APP_STATE_TEST = "Test";
	String APP_STATE_PRODUCTION = "Production";

	String getRequestID();

	void setRequestID(String requestID);

	String getSubmitter();

	void setSubmitter(String submitter);

	Date getCreateDate();

	void setCreateDate(Date createDate);

	String getAssignedTo();

	void setAssignedTo(String assignedTo);

	String getLastModifiedBy();

	void setLastModifiedBy(String lastModifiedBy);

	Date getModifiedDate();

	void setModifiedDate(Date modifiedDate);

	Long getStatus();

	void setStatus(Long status);

	String getShortDescription();

	void setShortDescription(String shortDescription);

	String getStatusHistory();

	void setStatusHistory(String status);

	String getApplicationName();

	void setApplicationName(String applicationName);

	String getState();

	void setState(String state);
}
