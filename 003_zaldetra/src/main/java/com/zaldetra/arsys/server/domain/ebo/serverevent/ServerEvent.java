package com.zaldetra.arsys.server.domain.ebo.serverevent;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * The Interface ServerEvent.
 */
public interface ServerEvent extends EntryBackedObject {

	/**
	 * Gets the request id.
	 *
	 * @return the request id
	 */
	String getRequestID();
	
	/**
	 * Sets the request id.
	 *
	 * @param data the new request id
	 */
	void setRequestID(String data);
	
	/**
	 * Gets the submitter.
	 *
	 * @return the submitter
	 */
	String getSubmitter();
	
	/**
	 * Sets the submitter.
	 *
	 * @param data the new submitter
	 */
	void setSubmitter(String data);
	
	/**
	 * Gets the event date.
	 *
	 * @return the event date
	 */
	Date getEventDate();
	
	/**
	 * Sets the event date.
	 *
	 * @param data the new event date
	 */
	void setEventDate(Date data);
	
	/**
	 * Gets the assigned to.
	 *
	 * @return the assigned to
	 */
	String getUnusedAssignedTo();
	
	/**
	 * Sets the assigned to.
	 *
	 * @param data the new assigned to
	 */
	void setUnusedAssignedTo(String data);
	
	/**
	 * Gets the last modified by.
	 *
	 * @return the last modified by
	 */
	String getUnusedLastModifiedBy();
	
	/**
	 * Sets the last modified by.
	 *
	 * @param data the new last modified by
	 */
	void setUnusedLastModifiedBy(String data);
	
	/**
	 * Gets the modified date.
	 *
	 * @return the modified date
	 */
	Date getUnusedModifiedDate();
	
	/**
	 * Sets the modified date.
	 *
	 * @param data the new modified date
	 */
	void setUnusedModifiedDate(Date data);
	
	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	Long getUnusedStatus();
	
	/**
	 * Sets the status.
	 *
	 * @param data the new status
	 */
	void setUnusedStatus(Long data);
	
	/**
	 * Gets the descr.
	 *
	 * @return the descr
	 */
	String getUnusedDescr();
	
	/**
	 * Sets the descr.
	 *
	 * @param data the new descr
	 */
	void setUnusedDescr(String data);
	
	/**
	 * Gets the status history.
	 *
	 * @return the status history
	 */
	String getStatusHistory();
	
	/**
	 * Sets the status history.
	 *
	 * @param data the new status history
	 */
	void setStatusHistory(String data);
	
	/**
	 * Gets the event type.
	 *
	 * @return the event type
	 */
	Integer getEventType();
	
	/**
	 * Sets the event type.
	 *
	 * @param data the new event type
	 */
	void setEventType(Integer data);
	
	/**
	 * Gets the event cause.
	 *
	 * @return the event cause
	 */
	Integer getEventCause();
	
	/**
	 * Sets the event cause.
	 *
	 * @param data the new event cause
	 */
	void setEventCause(Integer data);
	
	/**
	 * Gets the event details1.
	 *
	 * @return the event details1
	 */
	String getEventDetails1();
	
	/**
	 * Sets the event details1.
	 *
	 * @param data the new event details1
	 */
	void setEventDetails1(String data);
	
	/**
	 * Gets the event details2.
	 *
	 * @return the event details2
	 */
	String getEventDetails2();
	
	/**
	 * Sets the event details2.
	 *
	 * @param data the new event details2
	 */
	void setEventDetails2(String data);
	
	/**
	 * Gets the event details3.
	 *
	 * @return the event details3
	 */
	String getEventDetails3();
	
	/**
	 * Sets the event details3.
	 *
	 * @param data the new event details3
	 */
	void setEventDetails3(String data);

}
