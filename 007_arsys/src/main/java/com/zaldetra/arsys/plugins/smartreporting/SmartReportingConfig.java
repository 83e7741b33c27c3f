/*
 * Eagerly created singleton that holds the one user-sync-suspended flag shared by the Smart
 * Reporting listeners.
 */
package com.zaldetra.arsys.plugins.smartreporting;

/**
 * class to hold Smart Reporting configurations.
 */
public class SmartReportingConfig {

	private SmartReportingConfig(){}
	
	private static SmartReportingConfig INSTANCE = new SmartReportingConfig();
	
	public static SmartReportingConfig getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Starts false until a listener sets it from central configuration.
	 */
	private boolean smartReportingUserSyncSuspended;
	
	public boolean isSmartReportingUserSyncSuspended() {
		return smartReportingUserSyncSuspended;
	}
	public void setSmartReportingUserSyncSuspended(boolean smartReportingUserSyncSuspended) {
		this.smartReportingUserSyncSuspended = smartReportingUserSyncSuspended;
	}
	
}
