/*
 * Tracks how far a batched load of one sheet has got: which sheet it is, the batch and thread pool
 * sizes, the batches still in flight, a stop flag, and a set of delta processed rows. Workers call
 * addTask when a batch starts and removeTask when it ends, keyed by the batch's first row. The two
 * range methods read the keys still present to find the row window those batches cover. For JSON,
 * null fields are left out and @JsonIgnore keeps the helpers and the stop flag out.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DataLoadProgressDetail implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String sheetName;
	private int sheetID;
	private int batchSize;
	private int threadPoolSize;
	/**
	 * ConcurrentHashMap lets threads add and remove batches at the same time, but it rejects a
	 * null key, so addTask(null) throws NullPointerException.
	 */
	private Map<Integer,Date> submittedTask = new ConcurrentHashMap<Integer,Date>();
	/**
	 * Volatile, so a stop set by one thread is seen by workers that poll
	 * isDataLoadProcessingStopped.
	 */
	private volatile boolean isDataLoadProcessingStopped;
	private Set<Integer> deltaProcessedRows=new HashSet<Integer>();


	public String getSheetName()
	{
		return sheetName;
	}

	public void setSheetName(String sheetName)
	{
		this.sheetName = sheetName;
	}

	public int getSheetID()
	{
		return sheetID;
	}

	public void setSheetID(int sheetID)
	{
		this.sheetID = sheetID;
	}

	public int getBatchSize()
	{
		return batchSize;
	}

	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}


	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	public Map<Integer,Date> getSubmittedTask() {
		return submittedTask;
	}
	
	public Set<Integer> getDeltaProcessedRows()
	{
		return deltaProcessedRows;
	}

	public void setDeltaProcessedRows(Set<Integer> deltaProcessedRows)
	{
		this.deltaProcessedRows = deltaProcessedRows;
	}
	
	@JsonIgnore
	public void addDeltaProcessedRows(Set<Integer> deltaProcessedRows)
	{
		// Adds into whatever set is current, so it goes into the set given to
		// setDeltaProcessedRows if that was called; a null argument throws.
		this.deltaProcessedRows.addAll(deltaProcessedRows);
	}

	public void setSubmittedTask(Map<Integer,Date> submittedTask) {
		this.submittedTask = submittedTask;
	}
		
	@JsonIgnore
	public synchronized void addTask(Integer rowId)
	{
		submittedTask.put(rowId, new Date());
	}
	
	@JsonIgnore
	public synchronized void removeTask(Integer rowId)
	{
		submittedTask.remove(rowId);
	}
	
	@JsonIgnore
	public int getFirstRowNumberOfConcurrentBatches(){
		// Returns 0 when no batch is in flight, the same value the last-row method gives.
		int lastSubmittedRow=0;
		if (!submittedTask.isEmpty())
		{
			Set<Integer> batchSet = submittedTask.keySet();
			// The smallest start row still present, e.g. keys {101, 201, 301} give 101.
			lastSubmittedRow = Collections.min(batchSet);
		}
		return lastSubmittedRow;
	}
	

	@JsonIgnore
	public int getLastRowNumberOfConcurrentBatches(){
		int lastSubmittedRow=0;
		if (!submittedTask.isEmpty())
		{
			Set<Integer> batchSet = submittedTask.keySet();
			lastSubmittedRow = Collections.max(batchSet);
			// Max start row plus batchSize, one past that batch's last row: keys {101, 201, 301}
			// with batchSize 100 give 401.
			lastSubmittedRow=lastSubmittedRow + batchSize;
		}
		return lastSubmittedRow;
	}

	/**
	 * Provides stop status of data load processing
	 *
	 * @return the isDataLoadProcessingStopped
	 */
	@JsonIgnore
	public boolean isDataLoadProcessingStopped()
	{
		return isDataLoadProcessingStopped;
	}

	/**
	 * @param isDataLoadProcessingStopped the isDataLoadProcessingStopped to set
	 */
	@JsonIgnore
	public void setIsDataLoadProcessingStopped(boolean isDataLoadProcessingStopped)
	{
		this.isDataLoadProcessingStopped = isDataLoadProcessingStopped;
	}
	

}
