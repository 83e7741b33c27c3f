/*
 * Declares an application-level statistics record backed by an entry, with paired getters and
 * setters for identity, timing, host and resource figures. For many operation kinds it exposes a
 * count, a total processing time and a sum of squares, which together allow a mean and spread to
 * be derived. It also holds a metadata flag and a group of ComponentStatisticsEntry objects filed
 * under an execution id and an ARM 4.0 CompletionStatus, which can be read back by name or all
 * together. Storage is left to the implementing class.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Collection;
import java.util.Date;

import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * 
 * The NewApplicationStatisticsEntry is an entry-backed application statistics object.
 * It has setter and getter methods for each statistics property.
 *
 */

public interface NewApplicationStatisticsEntry extends EntryBackedObject {
	/**
	 * A flag kept next to the statistics; the contract gives it no tie to any property value.
	 */
	public boolean isMetadataInitiated();
	public void setMetadataInitiated(boolean metadataInitiated) ;
	public String getStatID();
    public void setStatID(String value);

    public String getSubmitter();
    public void setSubmitter(String value);

    /**
     * Timestamp is a single Date, distinct from the start and end times further down.
     */
    public Date getTimestamp();
    public void setTimestamp(Date value);

    public String getAssignedTo();
    public void setAssignedTo(String value);

    public String getLastModifiedBy();
    public void setLastModifiedBy(String value);

    public Date getModifiedDate();
    public void setModifiedDate(Date value);
    
    /**
     * Scope is typed Long, so callers pass boxed values and may pass null.
     */
    public Long getScope();
    public void setScope(Long scope);

    public String getTransactionID();
    public void setTransactionID(String value);

    public String getVirtualComponentID();
    public void setVirtualComponentID(String value);

    public String getStatusHistory();
    public void setStatusHistory(String value);

    /**
     * Filter figures come as Integer counts plus a Double processing time, so callers must not mix
     * the numeric types.
     */
    public Integer getFilterExecutionsCount();
    public void setFilterExecutionsCount(Integer value);

    public Integer getFilterSkippedCount();
    public void setFilterSkippedCount(Integer value);

    public Integer getDisabledFiltersCount();
    public void setDisabledFiltersCount(Integer value);

    public Double getFilterProcessingTime();
    public void setFilterProcessingTime(Double value);

    /**
     * Counts for the entry operations; each pairs with the matching total time and sum of squares
     * below.
     */
    public Integer getGetEntryCount();
    public void setGetEntryCount(Integer value);

    public Integer getSetEntriesCount();
    public void setSetEntriesCount(Integer value);

    public Integer getGetListEntriesCount();
    public void setGetListEntriesCount(Integer value);

    public Integer getCreateEntriesCount();
    public void setCreateEntriesCount(Integer value);

    public Integer getDeleteEntriesCount();
    public void setDeleteEntriesCount(Integer value);

    public Integer getMergeEntriesCount();
    public void setMergeEntriesCount(Integer value);

    /**
     * Totals are Double; with the matching count, a total of 90 over 3 calls gives a mean of 30.
     */
    public Double getGetListEntriesTotalTime();
    public void setGetListEntriesTotalTime(Double value);

    public Double getGetEntryTotalTime();
    public void setGetEntryTotalTime(Double value);

    public Double getSetEntryTotalTime();
    public void setSetEntryTotalTime(Double value);

    public Double getCreateEntryTotalTime();
    public void setCreateEntryTotalTime(Double value);

    public Double getMergeEntryTotalTime();
    public void setMergeEntryTotalTime(Double value);

    public Double getDeleteEntryTotalTime();
    public void setDeleteEntryTotalTime(Double value);

    public String getApplication();
    public void setApplication(String value);

    public String getForm();
    public void setForm(String value);

    public String getServer();
    public void setServer(String value);

    public Integer getServerPort();
    public void setServerPort(Integer value);

    public Date getStartTime();
    public void setStartTime(Date value);

    public Date getEndTime();
    public void setEndTime(Date value);

    /**
     * Sum of squares completes the triple: for times 2 and 4, total 6 and squares 20 give variance
     * 20/2 − 3·3 = 1.
     */
    public Double getSumOfSquaresGetEntry();
    public void setSumOfSquaresGetEntry(Double value);

    public Double getSumOfSquaresGetListEntry();
    public void setSumOfSquaresGetListEntry(Double value);

    public Double getSumOfSquaresMergeEntry();
    public void setSumOfSquaresMergeEntry(Double value);

    public Double getSumOfSquaresSetEntry();
    public void setSumOfSquaresSetEntry(Double value);

    public Double getSumOfSquaresCreateEntry();
    public void setSumOfSquaresCreateEntry(Double value);

    public Double getSumOfSquaresDeleteEntry();
    public void setSumOfSquaresDeleteEntry(Double value);

    /**
     * CPU and heap figures are Integer values, not Double.
     */
    public Integer getCPUUtilization();
    public void setCPUUtilization(Integer value);

    public Integer getHeapMemoryUsage();
    public void setHeapMemoryUsage(Integer value);

    public Double getLastGCTime();
    public void setLastGCTime(Double value);
    
    /**
     * Source, like scope, is a boxed Long.
     */
    public Long getSource();
    public void setSource(Long source);
    
    /**
     * Select figures follow the same count, total and sum-of-squares pattern as the other
     * categories.
     */
    public Integer getSelectCount();
    public void setSelectCount(Integer value);
    
    public Double getSelectTotalProcessingTime();
    public void setSelectTotalProcessingTime(Double value);
    
    public Double getSelectSumofSquareProcessingTime();
    public void setSelectSumofSquareProcessingTime(Double value);

    /**
     * Three separate counters whose totals and sums of squares follow as their own properties.
     */
    public Integer getODBCCount();
    public void setODBCCount(Integer value);
    
    public Integer getAREACount();
    public void setAREACount(Integer value);
    
    public Integer getARFilterCount();
    public void setARFilterCount(Integer value);
    
    public Double getODBCTotalProcessingTime();
    public void setODBCTotalProcessingTime(Double value);
    
    public Double getAREATotalProcessingTime();
    public void setAREATotalProcessingTime(Double value);
    
    public Double getARFilterTotalProcessingTime();
    public void setARFilterTotalProcessingTime(Double value);
    
    public Double getODBCSumOfSquaresProcessingTime();
    public void setODBCSumOfSquaresProcessingTime(Double value);
    
    public Double getAREASumOfSquaresProcessingTime();
    public void setAREASumOfSquaresProcessingTime(Double value);
    
    public Double getARFilterSumOfSquaresProcessingTime();
    public void setARFilterSumOfSquaresProcessingTime(Double value);
    
    /**
     * Admin, non-admin and failed-connection figures each have their own count, total time and sum
     * of squares.
     */
    public Integer getAdminCount();
    public void setAdminCount(Integer value);
    
    public Integer getNonAdminCount();
    public void setNonAdminCount(Integer value);
    
    public Integer getFailedConnectionCount();
    public void setFailedConnectionCount(Integer value);
    
    public Double getAdminTotalProcessingTime();
    public void setAdminTotalProcessingTime(Double value);
    
    public Double getNonAdminTotalProcessingTime();
    public void setNonAdminTotalProcessingTime(Double value);
    
    public Double getFailedConnectionTotalProcessingTime();
    public void setFailedConnectionTotalProcessingTime(Double value);
    
    public Double getAdminSumOfSquaresProcessingTime();
    public void setAdminSumOfSquaresProcessingTime(Double value);
    
    public Double getNonAdminSumOfSquaresProcessingTime();
    public void setNonAdminSumOfSquaresProcessingTime(Double value);
    
    public Double getFailedConnectionSumOfSquaresProcessingTime();
    public void setFailedConnectionSumOfSquaresProcessingTime(Double value);
    
    public Double getFilterSumOfSquaresProcessingTime();
    public void setFilterSumOfSquaresProcessingTime(Double value);
    
    /**
     * Insert, update and delete each repeat the SQL triple of count, total time and sum of
     * squares.
     */
    public Integer getInsertCount();
    public void setInsertCount(Integer value);
    
    public Double getInsertTotalProcessingTime();
    public void setInsertTotalProcessingTime(Double value);
    
    public Double getInsertSumOfSquaresProcessingTime();
    public void setInsertSumOfSquaresProcessingTime(Double value);
    
    public Integer getUpdateCount();
    public void setUpdateCount(Integer value);
    
    public Double getUpdateTotalProcessingTime();
    public void setUpdateTotalProcessingTime(Double value);
    
    public Double getUpdateSumOfSquaresProcessingTime();
    public void setUpdateSumOfSquaresProcessingTime(Double value);
    
    public Integer getDeleteCount();
    public void setDeleteCount(Integer value);
    
    public Double getDeleteTotalProcessingTime();
    public void setDeleteTotalProcessingTime(Double value);
    
    public Double getDeleteSumOfSquaresProcessingTime();
    public void setDeleteSumOfSquaresProcessingTime(Double value);
    
    /**
     * The all-SQL triple sits beside the per-kind triples; the contract does not require it to
     * equal their sum.
     */
    public Integer getAllSQLCount();
    public void setAllSQLCount(Integer value);
    
    public Double getAllSQLTotalProcessingTime();
    public void setAllSQLTotalProcessingTime(Double value);
    
    public Double getALLSQLSumOfSquaresProcessingTime();
    public void setALLSQLSumOfSquaresProcessingTime(Double value);
    
    /**
     * Lob figures are Integer counts kept apart from the timing values.
     */
    public Integer getSelectTotalLob();
    public void setSelectTotalLob(Integer value);
    
    public Integer getInsertTotalLob();
    public void setInsertTotalLob(Integer value);
    
    public Integer getUpdateTotalLob();
    public void setUpdateTotalLob(Integer value);
    
    public Integer getDeleteTotalLob();
    public void setDeleteTotalLob(Integer value);
    
    public Integer getAllSQLTotalLob();
    public void setAllSQLTotalLob(Integer value);
    
    public Integer getDDLTotalLob();
    public void setDDLTotalLob(Integer value);
    
    /**
     * DDL figures mirror the other SQL categories with a count, total and sum of squares.
     */
    public Integer getDDLCount();
    public void setDDLCount(Integer value);
    
    public Double getDDLTotalProcessingTime();
    public void setDDLTotalProcessingTime(Double value);
    
    public Double getDDLSumOfSquaresProcessingTime();
    public void setDDLSumOfSquaresProcessingTime(Double value);
 
    /**
     * Files a component entry under both the execution id and its completion status, so one
     * execution can record separate entries per status.
     */
    public void putReferencedComponentEntry(String executionId, CompletionStatus completionStatus, ComponentStatisticsEntry entry);
	/**
	 * Looks up by name together with a completion status; in the component implementation shown,
	 * an entry's name is its entry id.
	 */
	public ComponentStatisticsEntry getReferencedComponentEntryByName(String name, CompletionStatus completionStatus);
	/**
	 * Returns every stored component entry regardless of execution id or completion status.
	 */
	public Collection<ComponentStatisticsEntry> getAllReferencedComponentEntries();
}
