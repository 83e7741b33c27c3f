/*
 * Declares where execution currently stands: the API call, form, filter, worker state, if-path
 * flag, action number and text, and the field values in play.
 */
package com.zaldetra.arsys.domain.debug;

public interface CurrentLocation {

	public String getApiCall();

	public void setApiCall(String apiCall);

	public String getFormName();

	public void setFormName(String formName);

	public String getFilterName();

	public void setFilterName(String filterName);

	public WorkerState getWorkerState();

	public void setWorkerState(WorkerState workerState);

	public boolean isIfPath();

	public void setIfPath(boolean ifPath);

	public int getActionNo();
	
	public void setActionNo(int actionNo);
	
	public String getActionStr();
	
	public void setActionStr(String actionStr);
	
	/**
	 * Has no setter, so its answer must be derived from the other properties.
	 */
	public boolean isActionDeferred();
	
	public FieldValues getFieldValues();
	
	public void setFieldValues(FieldValues fieldValues);
}
