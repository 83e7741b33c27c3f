package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;

import java.util.List;

/**
 * This interface need to be implemented by all the AR functionality monitoring
 * agents(like FTS, 3-Tier configuration, etc.)
 * 
 *
 */
public interface ARFunctionality {
	
	/**
	 * Form names shared by the monitoring implementations.
	 */
	static String SAMPLE_FORM="SMO:SampleData";
	static String FTS_FORM="AR System Multi-Form Search";
	static String APPROVAL_FORM="AP-Sample2:Get Agreement";
	static String APPROVAL_DETAIL_FORM="AP:Detail";
	static String APPROVAL_SIGNATURE_FORM="AP:Signature";
	
	public String getComponentName();

	public void populateProcessName(ARServerUser serverUser);

	// check if should monitors
	public boolean canMonitorFunctionality(ARServerUser serverUser);

	// init state/connectivity to AR
	public void init(ARServerUser serverUser);

	// monitor logic - could be single or multiple test. return list of statuses
	public List<ARMonitoringStatus> monitorFunctionalities(ARServerUser serverUser);
	
	
	// clean test data
	public void cleanup(ARServerUser serverUser);
	
	/**
	 * Lighter cleanup alongside cleanup, which removes the test data.
	 */
	public void performSoftCleanup(ARServerUser serverUser);

	public void setEnableMaintenanceWindow(boolean enableMaintenanceWindow);

	public boolean isMaintenanceWindowOn();
	
	public void removeEntryFromMonitoringForm(ARServerUser serverUser);

	public void updatePrometheus(List<ARMonitoringStatus> functionalityStatusList);

}
