/*
 * Names bundle operation outcomes, each tagged with one of three status types: error, warning or
 * success.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public enum BundleOperationStatus {

	
	DEPLOY_PACKAGE_JAR_ERROR("error"),
	DEPLOY_PACKAGE_ERROR("error"),
	UNDEPLOY_PACKAGE_ERROR("error"),
	EXPORT_APPLICATION_ERROR("error"),
	IMPORT_DEFINITIONS_ERROR("error"),
	IMPORT_DATA_ERROR("error"),
	EXPORT_DEFINITIONS_ERROR("error"),
	IMPORT_APPLICATION_ERROR("error"),
	UNDEPLOY_PACKAGE_DATA_ERROR("error"),
	CREATE_CONTAINER_ERROR("error"),
	IMPORT_DATA_SUCCESS("success") , 
	IMPORT_DEFINITIONS_SUCCESS("success"), 
	IMPORT_DATA_WARNING("warning"), 
	IMPORT_DEFINITIONS_WARNING("warning"), 
	DEPLOY_PACKAGE_JAR_SUCCESS("success"),
	DEPLOY_PACKAGE_JAR_WARNING("warning"),
	FORCE_UNDEPLOY_PACKAGE_WARNING("warning");
	
	
	public static final String ERROR = "error";
	public static final String WARNING = "warning";
	public static final String SUCCESS = "success";
	
	private String statusType;
	
	BundleOperationStatus(String status)
	{
		this.statusType = status;
	}
	
	/**
	 * Matches on the status type, not the constant name, and returns the first match in
	 * declaration order, so constants that share a type can't be told apart. "error" gives
	 * DEPLOY_PACKAGE_JAR_ERROR, "success" gives IMPORT_DATA_SUCCESS and "warning" gives
	 * IMPORT_DATA_WARNING. Any other string, or null, gives null.
	 */
	public static BundleOperationStatus getOperationStatus(String status)
	{
		for(BundleOperationStatus bundleOperationStatus : BundleOperationStatus.values())
		{
			if(bundleOperationStatus.statusType.equals(status))
				return bundleOperationStatus;
		}
		return null;
	}

	public String getStatusType() {
		return statusType;
	}
	
	
}
