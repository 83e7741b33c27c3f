/*
 * Stores a current location as plain fields set and read through the CurrentLocation accessors,
 * with no checks; one flag, whether the action is deferred, is computed from the stored worker
 * state rather than kept.
 */
package com.zaldetra.arsys.domain.debug.impl;

import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.debug.WorkerState;

public class CurrentLocationImpl implements CurrentLocation {
	
	private String apiCall;
	/**
	 * Backs getFormName and setFormName despite its name.
	 */
	private String schemaName;
	private String filterName;
	private WorkerState workerState;
	private boolean ifPath;
	/**
	 * Defaults to 0, as ifPath defaults to false and the reference fields to null, until a setter
	 * runs.
	 */
	private int actionNo;
	private String actionStr;
	private FieldValues fieldValues;
	
	@Override
	public String getApiCall() {
		return apiCall;
	}

	@Override
	public void setApiCall(String apiCall) {
		this.apiCall = apiCall;
	}

	@Override
	public String getFormName() {
		return schemaName;
	}

	@Override
	public void setFormName(String schemaName) {
		this.schemaName = schemaName;
	}

	@Override
	public String getFilterName() {
		return filterName;
	}

	@Override
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	@Override
	public WorkerState getWorkerState() {
		return workerState;
	}

	@Override
	public void setWorkerState(WorkerState workerState) {
		this.workerState = workerState;
	}

	@Override
	public boolean isIfPath() {
		return ifPath;
	}

	@Override
	public void setIfPath(boolean ifPath) {
		this.ifPath = ifPath;
	}

	@Override
	public int getActionNo() {
		return this.actionNo;
	}

	@Override
	public void setActionNo(int actionNo) {
		this.actionNo = actionNo;		
	}

	@Override
	public String getActionStr() {
		return actionStr;
	}

	@Override
	public void setActionStr(String actionStr) {
		this.actionStr = actionStr;
	}

	/**
	 * True only for BEFORE_PHASE2_WF_ITEM or BEFORE_PHASE3_WF_ITEM; a null state returns false
	 * instead of throwing, and any other state, e.g. BEFORE_PHASE1_WF_ITEM, also gives false.
	 */
	@Override
	public boolean isActionDeferred() {
		if (this.workerState != null)
			return (workerState.equals(WorkerState.BEFORE_PHASE2_WF_ITEM)
					|| workerState.equals(WorkerState.BEFORE_PHASE3_WF_ITEM));
		else
			return false;
	}

	@Override
	public FieldValues getFieldValues() {
		return fieldValues;
	}

	/**
	 * Keeps the given object itself, so changes made through it later are seen here.
	 */
	@Override
	public void setFieldValues(FieldValues fieldValues) {
		this.fieldValues = fieldValues;
	}
	
	

}
