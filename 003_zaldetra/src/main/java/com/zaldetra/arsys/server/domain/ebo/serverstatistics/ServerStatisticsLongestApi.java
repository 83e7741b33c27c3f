package com.zaldetra.arsys.server.domain.ebo.serverstatistics;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * Record of one long-running API call on a server. Being Comparable to its own type, lists of
 * these can be sorted by their natural order, which an implementation defines in compareTo.
 * Elapsed time, RPC id, thread id, result code and queue delay are Integer, so each may be null.
 * Status is a Long, as in the other statistics records.
 */
public interface ServerStatisticsLongestApi extends EntryBackedObject, Comparable<ServerStatisticsLongestApi>  {

	/**
	 * Request ID (core field)
	 *
	 * @return the requestID
	 */
	public String  getRequestID();

	/**
	 * @param data the requestID to set
	 */
	public void setRequestID(String  data);

	/**
	 * Submitter (core field)
	 *
	 * @return the submitter
	 */
	public String  getSubmitter();

	/**
	 * @param data the submitter to set
	 */
	public void setSubmitter(String  data);

	/**
	 * Create Date (core field)
	 *
	 * @return the createDate
	 */
	public Date  getCreateDate();

	/**
	 * @param data the createDate to set
	 */
	public void setCreateDate(Date  data);

	/**
	 * Assigned To (core field)
	 *
	 * @return the assignedTo
	 */
	public String  getAssignedTo();

	/**
	 * @param data the assignedTo to set
	 */
	public void setAssignedTo(String  data);

	/**
	 * Last Modified By (core field)
	 *
	 * @return the lastModifiedBy
	 */
	public String  getLastModifiedBy();

	/**
	 * @param data the lastModifiedBy to set
	 */
	public void setLastModifiedBy(String  data);

	/**
	 * Modified Date (core field)
	 *
	 * @return the modifiedDate
	 */
	public Date  getModifiedDate();

	/**
	 * @param data the modifiedDate to set
	 */
	public void setModifiedDate(Date  data);

	/**
	 * Status (core field)
	 *
	 * @return the status
	 */
	public Long  getStatus();

	/**
	 * @param data the status to set
	 */
	public void setStatus(Long  data);

	/**
	 * Server Name
	 *
	 * @return the serverName
	 */
	public String  getServerName();

	/**
	 * @param data the serverName to set
	 */
	public void setServerName(String  data);

	/**
	 * Status History (core field)
	 *
	 * @return the statusHistory
	 */
	public String  getStatusHistory();

	/**
	 * @param data the statusHistory to set
	 */
	public void setStatusHistory(String  data);

	/**
	 * Start Time
	 *
	 * @return the startTime
	 */
	public Date  getStartTime();

	/**
	 * @param data the startTime to set
	 */
	public void setStartTime(Date  data);

	/**
	 * Elapsed Time
	 *
	 * @return the elapsedTime
	 */
	public Integer  getElapsedTime();

	/**
	 * @param data the elapsedTime to set
	 */
	public void setElapsedTime(Integer  data);

	/**
	 * User
	 *
	 * @return the user
	 */
	public String  getUser();

	/**
	 * @param data the user to set
	 */
	public void setUser(String  data);

	/**
	 * API Name
	 *
	 * @return the APIName
	 */
	public String  getAPIName();

	/**
	 * @param data the APIName to set
	 */
	public void setAPIName(String  data);

	/**
	 * RPC ID
	 *
	 * @return the RPCID
	 */
	public Integer  getRPCID();

	/**
	 * @param data the RPCID to set
	 */
	public void setRPCID(Integer  data);

	/**
	 * Thread ID
	 *
	 * @return the threadID
	 */
	public Integer  getThreadID();

	/**
	 * @param data the threadID to set
	 */
	public void setThreadID(Integer  data);

	/**
	 * Client Type
	 *
	 * @return the clientType
	 */
	public String  getClientType();

	/**
	 * @param data the clientType to set
	 */
	public void setClientType(String  data);

	/**
	 * Parameters
	 *
	 * @return the parameters
	 */
	public String  getParameters();

	/**
	 * @param data the parameters to set
	 */
	public void setParameters(String  data);

	/**
	 * Result Code
	 *
	 * @return the resultCode
	 */
	public Integer  getResultCode();

	/**
	 * @param data the resultCode to set
	 */
	public void setResultCode(Integer  data);

	/**
	 * Queue Delay
	 *
	 * @return the queueDelay
	 */
	public Integer  getQueueDelay();

	/**
	 * @param data the queueDelay to set
	 */
	public void setQueueDelay(Integer  data);

	/**
	 * Extended Data
	 *
	 * @return the extendedData
	 */
	public String  getExtendedData();

	/**
	 * @param data the extendedData to set
	 */
	public void setExtendedData(String  data);

}
