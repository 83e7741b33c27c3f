package com.zaldetra.arsys.server.domain.ebo.serverstatistics;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * Per-server statistics record made only of paired getters and setters. Counters and times are
 * Integer, so null can be returned or set. Status is a Long, and the TCP port is a String rather
 * than a number. Method names must be matched exactly by implementations, including
 * getFilterRunProcessActionCoun and setFilterRunProcessActionCoun. They must also match mixed
 * forms such as NumberofCurrentUsers, NumberofThreads and the separate Filter and Escal or
 * Escalation prefixes.
 */
public interface ServerStatistics extends EntryBackedObject {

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
	 * Time
	 *
	 * @return the time
	 */
	public Date  getTime();

	/**
	 * @param data the time to set
	 */
	public void setTime(Date  data);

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
	 * Short Description (core field)
	 *
	 * @return the shortDescription
	 */
	public String  getShortDescription();

	/**
	 * @param data the shortDescription to set
	 */
	public void setShortDescription(String  data);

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
	 * Queue
	 *
	 * @return the queue
	 */
	public String  getQueue();

	/**
	 * @param data the queue to set
	 */
	public void setQueue(String  data);

	/**
	 * Bad password attempts
	 *
	 * @return the BadPasswordAttempts
	 */
	public Integer  getBadPasswordAttempts();

	/**
	 * @param data the BadPasswordAttempts to set
	 */
	public void setBadPasswordAttempts(Integer  data);

	/**
	 * Floating Write token denied
	 *
	 * @return the FloatingWriteTokenDenied
	 */
	public Integer  getFloatingWriteTokenDenied();

	/**
	 * @param data the FloatingWriteTokenDenied to set
	 */
	public void setFloatingWriteTokenDenied(Integer  data);

	/**
	 * Floating FTS token denied
	 *
	 * @return the FloatingFTSTokenDenied
	 */
	public Integer  getFloatingFTSTokenDenied();

	/**
	 * @param data the FloatingFTSTokenDenied to set
	 */
	public void setFloatingFTSTokenDenied(Integer  data);

	/**
	 * Number of current users
	 *
	 * @return the NumberofCurrentUsers
	 */
	public Integer  getNumberofCurrentUsers();

	/**
	 * @param data the NumberofCurrentUsers to set
	 */
	public void setNumberofCurrentUsers(Integer  data);

	/**
	 * Fixed write connections
	 *
	 * @return the FixedWriteConnections
	 */
	public Integer  getFixedWriteConnections();

	/**
	 * @param data the FixedWriteConnections to set
	 */
	public void setFixedWriteConnections(Integer  data);

	/**
	 * Floating Write license connections
	 *
	 * @return the FloatingWriteLicConnections
	 */
	public Integer  getFloatingWriteLicConnections();

	/**
	 * @param data the FloatingWriteLicConnections to set
	 */
	public void setFloatingWriteLicConnections(Integer  data);

	/**
	 * Read only connections
	 *
	 * @return the ReadOnlyConnections
	 */
	public Integer  getReadOnlyConnections();

	/**
	 * @param data the ReadOnlyConnections to set
	 */
	public void setReadOnlyConnections(Integer  data);

	/**
	 * Fixed FTS license connections
	 *
	 * @return the FixedFTSLicConnections
	 */
	public Integer  getFixedFTSLicConnections();

	/**
	 * @param data the FixedFTSLicConnections to set
	 */
	public void setFixedFTSLicConnections(Integer  data);

	/**
	 * Floating FTS license connections
	 *
	 * @return the FloatingFTSLicConnections
	 */
	public Integer  getFloatingFTSLicConnections();

	/**
	 * @param data the FloatingFTSLicConnections to set
	 */
	public void setFloatingFTSLicConnections(Integer  data);

	/**
	 * Non-FTS license connections
	 *
	 * @return the NonFTSLicConnections
	 */
	public Integer  getNonFTSLicConnections();

	/**
	 * @param data the NonFTSLicConnections to set
	 */
	public void setNonFTSLicConnections(Integer  data);

	/**
	 * API calls count
	 *
	 * @return the APICallsCount
	 */
	public Integer  getAPICallsCount();

	/**
	 * @param data the APICallsCount to set
	 */
	public void setAPICallsCount(Integer  data);

	/**
	 * API requests CPU time
	 *
	 * @return the APIRequestsCPUTime
	 */
	public Integer  getAPIRequestsCPUTime();

	/**
	 * @param data the APIRequestsCPUTime to set
	 */
	public void setAPIRequestsCPUTime(Integer  data);

	/**
	 * Entries API calls processing time
	 *
	 * @return the EntriesCallsProcTime
	 */
	public Integer  getEntriesCallsProcTime();

	/**
	 * @param data the EntriesCallsProcTime to set
	 */
	public void setEntriesCallsProcTime(Integer  data);

	/**
	 * DB Restructure operations processing time
	 *
	 * @return the DBRestructureProcTime
	 */
	public Integer  getDBRestructureProcTime();

	/**
	 * @param data the DBRestructureProcTime to set
	 */
	public void setDBRestructureProcTime(Integer  data);

	/**
	 * Non-DB Restructure operations processing time
	 *
	 * @return the NonDBRestructureProcTime
	 */
	public Integer  getNonDBRestructureProcTime();

	/**
	 * @param data the NonDBRestructureProcTime to set
	 */
	public void setNonDBRestructureProcTime(Integer  data);

	/**
	 * Cache loading processing time
	 *
	 * @return the CacheLoadingProcTime
	 */
	public Integer  getCacheLoadingProcTime();

	/**
	 * @param data the CacheLoadingProcTime to set
	 */
	public void setCacheLoadingProcTime(Integer  data);

	/**
	 * GetEntry calls count
	 *
	 * @return the GetEntryCallsCount
	 */
	public Integer  getGetEntryCallsCount();

	/**
	 * @param data the GetEntryCallsCount to set
	 */
	public void setGetEntryCallsCount(Integer  data);

	/**
	 * GetEntry processing time
	 *
	 * @return the GetEntryProcTime
	 */
	public Integer  getGetEntryProcTime();

	/**
	 * @param data the GetEntryProcTime to set
	 */
	public void setGetEntryProcTime(Integer  data);

	/**
	 * SetEntry calls count
	 *
	 * @return the SetEntryCallsCount
	 */
	public Integer  getSetEntryCallsCount();

	/**
	 * @param data the SetEntryCallsCount to set
	 */
	public void setSetEntryCallsCount(Integer  data);

	/**
	 * SetEntry processing time
	 *
	 * @return the SetEntryProcTime
	 */
	public Integer  getSetEntryProcTime();

	/**
	 * @param data the SetEntryProcTime to set
	 */
	public void setSetEntryProcTime(Integer  data);

	/**
	 * CreateEntry calls count
	 *
	 * @return the CreateEntryCallsCount
	 */
	public Integer  getCreateEntryCallsCount();

	/**
	 * @param data the CreateEntryCallsCount to set
	 */
	public void setCreateEntryCallsCount(Integer  data);

	/**
	 * CreateEntry processing time
	 *
	 * @return the CreateEntryProcTime
	 */
	public Integer  getCreateEntryProcTime();

	/**
	 * @param data the CreateEntryProcTime to set
	 */
	public void setCreateEntryProcTime(Integer  data);

	/**
	 * DeleteEntry calls count
	 *
	 * @return the DeleteEntryCallsCount
	 */
	public Integer  getDeleteEntryCallsCount();

	/**
	 * @param data the DeleteEntryCallsCount to set
	 */
	public void setDeleteEntryCallsCount(Integer  data);

	/**
	 * DeleteEntry processing time
	 *
	 * @return the DeleteEntryProcTime
	 */
	public Integer  getDeleteEntryProcTime();

	/**
	 * @param data the DeleteEntryProcTime to set
	 */
	public void setDeleteEntryProcTime(Integer  data);

	/**
	 * MergeEntry calls count
	 *
	 * @return the MergeEntryCallsCount
	 */
	public Integer  getMergeEntryCallsCount();

	/**
	 * @param data the MergeEntryCallsCount to set
	 */
	public void setMergeEntryCallsCount(Integer  data);

	/**
	 * MergeEntry processing time
	 *
	 * @return the MergeEntryProcTime
	 */
	public Integer  getMergeEntryProcTime();

	/**
	 * @param data the MergeEntryProcTime to set
	 */
	public void setMergeEntryProcTime(Integer  data);

	/**
	 * GetListEntry calls count
	 *
	 * @return the GetListEntryCallsCount
	 */
	public Integer  getGetListEntryCallsCount();

	/**
	 * @param data the GetListEntryCallsCount to set
	 */
	public void setGetListEntryCallsCount(Integer  data);

	/**
	 * GetListEntry processing time
	 *
	 * @return the GetListEntryProcTime
	 */
	public Integer  getGetListEntryProcTime();

	/**
	 * @param data the GetListEntryProcTime to set
	 */
	public void setGetListEntryProcTime(Integer  data);

	/**
	 * GetEntryStatistics calls count
	 *
	 * @return the GetEntryStatsCallsCount
	 */
	public Integer  getGetEntryStatsCallsCount();

	/**
	 * @param data the GetEntryStatsCallsCount to set
	 */
	public void setGetEntryStatsCallsCount(Integer  data);

	/**
	 * GetEntryStatistics processing time
	 *
	 * @return the GetEntryStatsProcTime
	 */
	public Integer  getGetEntryStatsProcTime();

	/**
	 * @param data the GetEntryStatsProcTime to set
	 */
	public void setGetEntryStatsProcTime(Integer  data);

	/**
	 * Number of filters executed
	 *
	 * @return the FilterExecuteCount
	 */
	public Integer  getFilterExecuteCount();

	/**
	 * @param data the FilterExecuteCount to set
	 */
	public void setFilterExecuteCount(Integer  data);

	/**
	 * Number of filters not executed due to qualification
	 *
	 * @return the FilterSkippedCount
	 */
	public Integer  getFilterSkippedCount();

	/**
	 * @param data the FilterSkippedCount to set
	 */
	public void setFilterSkippedCount(Integer  data);

	/**
	 * Inactive filters count
	 *
	 * @return the FilterExecuteDisableCount
	 */
	public Integer  getFilterExecuteDisableCount();

	/**
	 * @param data the FilterExecuteDisableCount to set
	 */
	public void setFilterExecuteDisableCount(Integer  data);

	/**
	 * Filters' notify actions count
	 *
	 * @return the FilterNotifyActionCount
	 */
	public Integer  getFilterNotifyActionCount();

	/**
	 * @param data the FilterNotifyActionCount to set
	 */
	public void setFilterNotifyActionCount(Integer  data);

	/**
	 * Filters' message actions count
	 *
	 * @return the FilterMsgActionCount
	 */
	public Integer  getFilterMsgActionCount();

	/**
	 * @param data the FilterMsgActionCount to set
	 */
	public void setFilterMsgActionCount(Integer  data);

	/**
	 * Filters' logging actions count
	 *
	 * @return the FilterLoggingActionCount
	 */
	public Integer  getFilterLoggingActionCount();

	/**
	 * @param data the FilterLoggingActionCount to set
	 */
	public void setFilterLoggingActionCount(Integer  data);

	/**
	 * Filters' set field actions count
	 *
	 * @return the FilterSetFieldActionCount
	 */
	public Integer  getFilterSetFieldActionCount();

	/**
	 * @param data the FilterSetFieldActionCount to set
	 */
	public void setFilterSetFieldActionCount(Integer  data);

	/**
	 * Filters' run process actions count
	 *
	 * @return the FilterRunProcessActionCoun
	 */
	public Integer  getFilterRunProcessActionCoun();

	/**
	 * @param data the FilterRunProcessActionCoun to set
	 */
	public void setFilterRunProcessActionCoun(Integer  data);

	/**
	 * Filters processing time
	 *
	 * @return the FilterProcTime
	 */
	public Integer  getFilterProcTime();

	/**
	 * @param data the FilterProcTime to set
	 */
	public void setFilterProcTime(Integer  data);

	/**
	 * Escalations executed count
	 *
	 * @return the EscalExecutedCount
	 */
	public Integer  getEscalExecutedCount();

	/**
	 * @param data the EscalExecutedCount to set
	 */
	public void setEscalExecutedCount(Integer  data);

	/**
	 * Escalations skipped count
	 *
	 * @return the EscalSkippedCount
	 */
	public Integer  getEscalSkippedCount();

	/**
	 * @param data the EscalSkippedCount to set
	 */
	public void setEscalSkippedCount(Integer  data);

	/**
	 * Inactive Escalations count
	 *
	 * @return the EscalExecuteDisableCount
	 */
	public Integer  getEscalExecuteDisableCount();

	/**
	 * @param data the EscalExecuteDisableCount to set
	 */
	public void setEscalExecuteDisableCount(Integer  data);

	/**
	 * Escalations notify action count
	 *
	 * @return the EscalNotifyActionCount
	 */
	public Integer  getEscalNotifyActionCount();

	/**
	 * @param data the EscalNotifyActionCount to set
	 */
	public void setEscalNotifyActionCount(Integer  data);

	/**
	 * Escalations log action count
	 *
	 * @return the EscalLogActionCount
	 */
	public Integer  getEscalLogActionCount();

	/**
	 * @param data the EscalLogActionCount to set
	 */
	public void setEscalLogActionCount(Integer  data);

	/**
	 * Escalations set field action count
	 *
	 * @return the EscalSetFieldActionCount
	 */
	public Integer  getEscalSetFieldActionCount();

	/**
	 * @param data the EscalSetFieldActionCount to set
	 */
	public void setEscalSetFieldActionCount(Integer  data);

	/**
	 * Escalations run process action count
	 *
	 * @return the EscalRunProcessActionCount
	 */
	public Integer  getEscalRunProcessActionCount();

	/**
	 * @param data the EscalRunProcessActionCount to set
	 */
	public void setEscalRunProcessActionCount(Integer  data);

	/**
	 * Escalations processing time
	 *
	 * @return the EscalProcTime
	 */
	public Integer  getEscalProcTime();

	/**
	 * @param data the EscalProcTime to set
	 */
	public void setEscalProcTime(Integer  data);

	/**
	 * Number of queue items blocked
	 *
	 * @return the QueueItemsBlockedCount
	 */
	public Integer  getQueueItemsBlockedCount();

	/**
	 * @param data the QueueItemsBlockedCount to set
	 */
	public void setQueueItemsBlockedCount(Integer  data);

	/**
	 * Number of queue items blocked kept
	 *
	 * @return the NumQueueItemsBlockedCount
	 */
	public Integer  getNumQueueItemsBlockedCount();

	/**
	 * @param data the NumQueueItemsBlockedCount to set
	 */
	public void setNumQueueItemsBlockedCount(Integer  data);

	/**
	 * AR Server CPU processing time
	 *
	 * @return the ARServerCPUProcTime
	 */
	public Integer  getARServerCPUProcTime();

	/**
	 * @param data the ARServerCPUProcTime to set
	 */
	public void setARServerCPUProcTime(Integer  data);

	/**
	 * SQL commands count
	 *
	 * @return the DBSQLCommandsCount
	 */
	public Integer  getDBSQLCommandsCount();

	/**
	 * @param data the DBSQLCommandsCount to set
	 */
	public void setDBSQLCommandsCount(Integer  data);

	/**
	 * SQL commands processing time
	 *
	 * @return the DBSQLCommandsProcTime
	 */
	public Integer  getDBSQLCommandsProcTime();

	/**
	 * @param data the DBSQLCommandsProcTime to set
	 */
	public void setDBSQLCommandsProcTime(Integer  data);

	/**
	 * FTS executed count
	 *
	 * @return the FTSExecutionCount
	 */
	public Integer  getFTSExecutionCount();

	/**
	 * @param data the FTSExecutionCount to set
	 */
	public void setFTSExecutionCount(Integer  data);

	/**
	 * FTS execution processing time
	 *
	 * @return the FTSExecutionProcTime
	 */
	public Integer  getFTSExecutionProcTime();

	/**
	 * @param data the FTSExecutionProcTime to set
	 */
	public void setFTSExecutionProcTime(Integer  data);

	/**
	 * AR Server idle time
	 *
	 * @return the ARServerIdleTime
	 */
	public Integer  getARServerIdleTime();

	/**
	 * @param data the ARServerIdleTime to set
	 */
	public void setARServerIdleTime(Integer  data);

	/**
	 * Network responding time
	 *
	 * @return the NetworkRespondingTime
	 */
	public Integer  getNetworkRespondingTime();

	/**
	 * @param data the NetworkRespondingTime to set
	 */
	public void setNetworkRespondingTime(Integer  data);

	/**
	 * Filter Push Field Action count
	 *
	 * @return the FilterPushFieldActionCount
	 */
	public Integer  getFilterPushFieldActionCount();

	/**
	 * @param data the FilterPushFieldActionCount to set
	 */
	public void setFilterPushFieldActionCount(Integer  data);

	/**
	 * Escalation Push Field Action count
	 *
	 * @return the EscalPushFieldActionCount
	 */
	public Integer  getEscalPushFieldActionCount();

	/**
	 * @param data the EscalPushFieldActionCount to set
	 */
	public void setEscalPushFieldActionCount(Integer  data);

	/**
	 * Filter Direct SQL Action count
	 *
	 * @return the FilterDirectSQLActionCount
	 */
	public Integer  getFilterDirectSQLActionCount();

	/**
	 * @param data the FilterDirectSQLActionCount to set
	 */
	public void setFilterDirectSQLActionCount(Integer  data);

	/**
	 * Escalation Direct SQL Action count
	 *
	 * @return the EscalDirectSQLActionCount
	 */
	public Integer  getEscalDirectSQLActionCount();

	/**
	 * @param data the EscalDirectSQLActionCount to set
	 */
	public void setEscalDirectSQLActionCount(Integer  data);

	/**
	 * Number of Threads(Server/Type)
	 *
	 * @return the NumberofThreads
	 */
	public Integer  getNumberofThreads();

	/**
	 * @param data the NumberofThreads to set
	 */
	public void setNumberofThreads(Integer  data);

	/**
	 * Filters Goto Action Count
	 *
	 * @return the FilterGotoActionCount
	 */
	public Integer  getFilterGotoActionCount();

	/**
	 * @param data the FilterGotoActionCount to set
	 */
	public void setFilterGotoActionCount(Integer  data);

	/**
	 * Filters Call Guide Action Count
	 *
	 * @return the FilterCallGuideActionCount
	 */
	public Integer  getFilterCallGuideActionCount();

	/**
	 * @param data the FilterCallGuideActionCount to set
	 */
	public void setFilterCallGuideActionCount(Integer  data);

	/**
	 * Filters Exit Guide Action Count
	 *
	 * @return the FilterExitGuideActionCount
	 */
	public Integer  getFilterExitGuideActionCount();

	/**
	 * @param data the FilterExitGuideActionCount to set
	 */
	public void setFilterExitGuideActionCount(Integer  data);

	/**
	 * Filters Goto Guide Label Action Count
	 *
	 * @return the FilterGotoGuideLabelActionCount
	 */
	public Integer  getFilterGotoGuideLabelActionCount();

	/**
	 * @param data the FilterGotoGuideLabelActionCount to set
	 */
	public void setFilterGotoGuideLabelActionCount(Integer  data);

	/**
	 * Filters Set Field via SQL Action Count
	 *
	 * @return the FilterSetFieldActionSQLCount
	 */
	public Integer  getFilterSetFieldActionSQLCount();

	/**
	 * @param data the FilterSetFieldActionSQLCount to set
	 */
	public void setFilterSetFieldActionSQLCount(Integer  data);

	/**
	 * Filters Set Field via Process Action Count
	 *
	 * @return the FilterSetFieldActionProcessCount
	 */
	public Integer  getFilterSetFieldActionProcessCount();

	/**
	 * @param data the FilterSetFieldActionProcessCount to set
	 */
	public void setFilterSetFieldActionProcessCount(Integer  data);

	/**
	 * Filters Set Field via Filter API Action Count
	 *
	 * @return the FilterSetFieldActionFilterAPICount
	 */
	public Integer  getFilterSetFieldActionFilterAPICount();

	/**
	 * @param data the FilterSetFieldActionFilterAPICount to set
	 */
	public void setFilterSetFieldActionFilterAPICount(Integer  data);

	/**
	 * Escalations Set Field via SQL Action Count
	 *
	 * @return the EscalationSetFieldActionSQLCount
	 */
	public Integer  getEscalationSetFieldActionSQLCount();

	/**
	 * @param data the EscalationSetFieldActionSQLCount to set
	 */
	public void setEscalationSetFieldActionSQLCount(Integer  data);

	/**
	 * Escalations Set Field via Process Action Count
	 *
	 * @return the EscalationSetFieldActionProcessCount
	 */
	public Integer  getEscalationSetFieldActionProcessCount();

	/**
	 * @param data the EscalationSetFieldActionProcessCount to set
	 */
	public void setEscalationSetFieldActionProcessCount(Integer  data);

	/**
	 * Escalations Set Field via Filter API Action Count
	 *
	 * @return the EscalationSetFieldActionFilterAPICount
	 */
	public Integer  getEscalationSetFieldActionFilterAPICount();

	/**
	 * @param data the EscalationSetFieldActionFilterAPICount to set
	 */
	public void setEscalationSetFieldActionFilterAPICount(Integer  data);


	/**
	 * Server Name
	 *
	 * @return the ServerName
	 */
	public String  getServerName();

	/**
	 * @param data the ServerName to set
	 */
	public void setServerName(String  data);


	/**
	 * Server TCP Port
	 *
	 * @return the ServerTCPPort
	 */
	public String  getServerTCPPort();

	/**
	 * @param data the ServerTCPPort to set
	 */
	public void setServerTCPPort(String  data);

	/**
	 * Restricted Read License connections
	 *
	 * @return the RestrictedReadOnlyConnections
	 */
	public Integer  getRestrictedReadOnlyConnections();

	/**
	 * @param data the RestrictedReadOnlyConnections to set
	 */
	public void setRestrictedReadOnlyConnections(Integer  data);

}
