package com.zaldetra.arsys.server.domain.ebo.servergroup;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * EBO of server group operation ranking.
 *
 */
public interface ServerGroupOperationRanking extends EntryBackedObject, Comparable<ServerGroupOperationRanking> {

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
	 * Gets the create date.
	 *
	 * @return the create date
	 */
	Date getCreateDate();
	
	/**
	 * Sets the create date.
	 *
	 * @param data the new create date
	 */
	void setCreateDate(Date data);
	
	/**
	 * Gets the assigned to.
	 *
	 * @return the assigned to
	 */
	String getAssignedTo();
	
	/**
	 * Sets the assigned to.
	 *
	 * @param data the new assigned to
	 */
	void setAssignedTo(String data);
	
	/**
	 * Gets the last modified by.
	 *
	 * @return the last modified by
	 */
	String getLastModifiedBy();
	
	/**
	 * Sets the last modified by.
	 *
	 * @param data the new last modified by
	 */
	void setLastModifiedBy(String data);
	
	/**
	 * Gets the modified date.
	 *
	 * @return the modified date
	 */
	Date getModifiedDate();
	
	/**
	 * Sets the modified date.
	 *
	 * @param data the new modified date
	 */
	void setModifiedDate(Date data);
	
	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	Long getStatus();
	
	/**
	 * Sets the status.
	 *
	 * @param data the new status
	 */
	void setStatus(Long data);
	
	/**
	 * Gets the short description.
	 *
	 * @return the short description
	 */
	String getShortDescription();
	
	/**
	 * Sets the short description.
	 *
	 * @param data the new short description
	 */
	void setShortDescription(String data);
	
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
	 * Gets the operation.
	 *
	 * @return the operation
	 */
	String getOperation();
	
	/**
	 * Sets the operation.
	 *
	 * @param data the new operation
	 */
	void setOperation(String data);
	
	/**
	 * Gets the server.
	 *
	 * @return the server
	 */
	String getServer();
	
	/**
	 * Sets the server.
	 *
	 * @param data the new server
	 */
	void setServer(String data);
	
	/**
	 * Gets the rank.
	 *
	 * @return the rank
	 */
	Integer getRank();
	
	/**
	 * Sets the rank.
	 *
	 * @param data the new rank
	 */
	void setRank(Integer data);
	
	/**
	 * Gets the delinquent threshold.
	 *
	 * @return the delinquent threshold
	 */
	Integer getDelinquentThreshold();
	
	/**
	 * Sets the delinquent threshold.
	 *
	 * @param data the new delinquent threshold
	 */
	void setDelinquentThreshold(Integer data);
	
	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	String getVersion();
	
	/**
	 * Sets the version.
	 *
	 * @param data the new version
	 */
	void setVersion(String data);
	
	/**
	 * Gets the CMDB version.
	 *
	 * @return the CMDB version
	 */
	String getCMDBVersion();
	
	/**
	 * Sets the CMDB version.
	 *
	 * @param data the new CMDB version
	 */
	void setCMDBVersion(String data);
	
	/**
	 * Gets the AI version.
	 *
	 * @return the AI version
	 */
	String getAIVersion();
	
	/**
	 * Sets the AI version.
	 *
	 * @param data the new AI version
	 */
	void setAIVersion(String data);
	
	/**
	 * Gets the operation backup.
	 *
	 * @return the operation backup
	 */
	String getOperationBackup();
	
	/**
	 * Sets the operation backup.
	 *
	 * @param data the new operation backup
	 */
	void setOperationBackup(String data);
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	@Override
	String getName();
	
	/**
	 * Compare to.
	 *
	 * @param other the other
	 * @return the int
	 */
	@Override
	int compareTo(ServerGroupOperationRanking other);
}
