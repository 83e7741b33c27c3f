/*
 * Gives a read-only view of the previous run's progress, built from the values that
 * DataLoadProgressDetail holds. The constructor turns each submitted batch key, a start row, into
 * a start-to-end row range and drops the submit dates. It also copies the delta processed rows
 * into its own set. The error message map starts empty and callers fill it through its getter.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InitialDataLoadProgressDetail {

	private final String sheetName;
	private final int sheetID;
	private final int batchSize;
	private final int firstSubmittedRowNumberInLastRun;
	private final int lastSubmittedRowNumberInLastRun;
	/**
	 * Concurrent, so several threads can record error messages through the getter at once.
	 */
	private final Map<String,DataLoadErrorMessages> dataLoadErrorMessages=new ConcurrentHashMap<String,DataLoadErrorMessages>();
	private final Map<Integer,Integer > submittedTask = new HashMap<Integer, Integer >();  // here startRows-->endRows
	private final Set<Integer> deltaProcessedRows=new HashSet<Integer>();
	
	public InitialDataLoadProgressDetail(String sheetName, int sheetID, int batchSize,
			int firstSubmittedRowNumberInLastRun, int lastSubmittedRowNumberInLastRun,
			Map<Integer, Date> submittedTask, Set<Integer> deltaProcessedRows)
	{
		super();
		this.sheetName = sheetName;
		this.sheetID = sheetID;
		this.batchSize = batchSize;
		this.firstSubmittedRowNumberInLastRun = firstSubmittedRowNumberInLastRun;
		this.lastSubmittedRowNumberInLastRun = lastSubmittedRowNumberInLastRun;
		// The submittedTask argument must not be null; only its keys are read.
		Set<Integer> taskSet = submittedTask.keySet();
		for(Integer startRow : taskSet)
		{
			// A batch covers batchSize rows starting at startRow, e.g. start 201 with batchSize
			// 100 ends at 300.
			int endRow = startRow + batchSize - 1;
			this.submittedTask.put(startRow, endRow);
		}
		this.deltaProcessedRows.addAll(deltaProcessedRows);
	}
	public String getSheetName()
	{
		return sheetName;
	}
	public int getSheetID()
	{
		return sheetID;
	}
	public int getBatchSize()
	{
		return batchSize;
	}
	public int getFirstSubmittedRowNumberInLastRun()
	{
		return firstSubmittedRowNumberInLastRun;
	}
	public int getLastSubmittedRowNumberInLastRun()
	{
		return lastSubmittedRowNumberInLastRun;
	}
	public Map<String,DataLoadErrorMessages> getDataLoadErrorMessages(){
		return dataLoadErrorMessages;
	}
	
	public Map<Integer,Integer > getSubmittedTask(){
		return submittedTask;
	}
	
	public Set<Integer> getDeltaProcessedRows()
	{
		return deltaProcessedRows;
	}
	
	
}
