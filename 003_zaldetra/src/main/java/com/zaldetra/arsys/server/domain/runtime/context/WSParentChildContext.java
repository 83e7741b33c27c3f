package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;

import java.util.List;

/**
 * 
 * {@link WSParentChildContext}
 * 
 * A simple class to capture the web service information in the context of a child and parent form relationship
 * in workflow.
 *
 */
public class WSParentChildContext {
	
	/**
	 * The Filter event that led to the execution of the parent create or modify filter
	 */
	private Filter.ExecutionEvent parentExecutionEvent;
	
	/**
	 * Accumulates the web service parent child entries to create as part of tree call.
	 */
	List<EntryTree> wsChildEntries;
	
	/**
	 * The name of the parent to child field outgoing relationship 
	 */
	String primaryKeyId;
	
	/**
	 * The name of the child to parent field incoming relationship 
	 */
	String foreignKeyId;
	
	/**
	 * Constructor
	 */
	public WSParentChildContext() {
		
	}
	
	/**
	 * Constructor
	 * @param parentExecutionEvent - The filter event that led to the execution of the parent create or modify filter
	 * @param wsChildEntries - The web service child entries
	 * @param foreignKeyId
	 * @param primaryKeyId
	 */
	public WSParentChildContext(Filter.ExecutionEvent parentExecutionEvent, 
			List<EntryTree> wsChildEntries, String foreignKeyId, String primaryKeyId)
	{
		// The argument order puts foreignKeyId before primaryKeyId, so swapped arguments at a call
		// site would exchange the two ids with no error. The list is stored as given.
		this.parentExecutionEvent = parentExecutionEvent;
		this.wsChildEntries = wsChildEntries;
		this.foreignKeyId = foreignKeyId;
		this.primaryKeyId = primaryKeyId;
	}

	/**
	 * Gets primary key id
	 * @return primary key id
	 */
	public String getPrimaryKeyId() {
		return primaryKeyId;
	}

	/**
	 * Sets primary key id
	 * @param primaryKeyId
	 */
	public void setPrimaryKeyId(String primaryKeyId) {
		this.primaryKeyId = primaryKeyId;
	}

	/**
	 * Gets foreign key id
	 * @return foreign key id
	 */
	public String getForeignKeyId() {
		return foreignKeyId;
	}

	/**
	 * Sets foreign key id
	 * @param foreignKeyId
	 */
	public void setForeignKeyId(String foreignKeyId) 
	{
		this.foreignKeyId = foreignKeyId;
	}

	/**
	 * Gets the collection of child web service entries
	 * @return List of {@link EntryTree}
	 */
	public List<EntryTree> getWsChildEntries() {
		// Returns the stored list itself, or null when it was never set, as with the no-argument
		// constructor.
		return wsChildEntries;
	}

	/**
	 * Sets web service child entries
	 * @param wsChildEntries
	 */
	public void setWsChildEntries(
			List<EntryTree> wsChildEntries) 
	{
		// Replaces the whole list and keeps a reference to the caller's list, so later changes by
		// the caller show here.
		this.wsChildEntries = wsChildEntries;
	}

	/**
	 * Gets the filter event that led to the execution of the parent create or modify filter
	 * @return ExecutionEvent
	 */
	public Filter.ExecutionEvent getParentExecutionEvent() {
		return parentExecutionEvent;
	}

	/**
	 * Sets the filter event that led to the execution of the parent create or modify filter
	 * @param parentExecutionEvent - The filter event that led to the execution of the parent create or modify filter
	 */
	public void setParentExecutionEvent(
			Filter.ExecutionEvent parentExecutionEvent) {
		this.parentExecutionEvent = parentExecutionEvent;
	}	
}
