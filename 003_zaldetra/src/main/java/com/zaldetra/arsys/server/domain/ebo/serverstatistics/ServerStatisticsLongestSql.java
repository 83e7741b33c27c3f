package com.zaldetra.arsys.server.domain.ebo.serverstatistics;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * Record of one long-running SQL command on a server, Comparable to its own type. It mirrors
 * ServerStatisticsLongestApi but has a Long createMode where that one has status. It also has
 * SQLCommand and dataRetrievalTime where that one has parameters and queueDelay. All numeric
 * timings and ids are Integer and may be null.
 */
public interface ServerStatisticsLongestSql extends EntryBackedObject, Comparable<ServerStatisticsLongestSql>  {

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
	 * Create Mode
	 *
	 * @return the createMode
	 */
	public Long  getCreateMode();

	/**
	 * @param data the createMode to set
	 */
	public void setCreateMode(Long  data);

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
	 * SQL command
	 *
	 * @return the SQLCommand
	 */
	public String  getSQLCommand();

	/**
	 * @param data the SQLCommand to set
	 */
	public void setSQLCommand(String  data);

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
	 * Data Retrieval Time
	 *
	 * @return the dataRetrievalTime
	 */
	public Integer  getDataRetrievalTime();

	/**
	 * @param data the dataRetrievalTime to set
	 */
	public void setDataRetrievalTime(Integer  data);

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
