/*
 * Mutable holder for the state of a package-creation export: its status text, name, id, type,
 * version, parsed deployment status, export URL, and when and by whom it was last exported. Every
 * field starts null and changes only through its setter.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public class CreatePackageStatus {
	private String packageExportStatus;
	private String packageName;
	private String packageId;
    private String packageType;
	private String packageVersion;
	private DeploymentParsedStatus   deploymentParsedStatus;
	
	/**
	 * The last-exported date is kept as text, not as a date type, so nothing here parses it or
	 * checks its format.
	 */
	private String packageExportUrl;
	private String lastExportedDate;
	private String lastExportedBy;

	public  DeploymentParsedStatus getDeploymentParsedStatus() {
		return deploymentParsedStatus;
	}

	public void setDeploymentParsedStatus(DeploymentParsedStatus deploymentParsedStatus) {
		this.deploymentParsedStatus = deploymentParsedStatus;
	}

	public String getPackageExportStatus() {
		return packageExportStatus;
	}

	public void setPackageExportStatus(String packageDeployStatus) {
		this.packageExportStatus = packageDeployStatus;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
	
	public String getPackageExportUrl() {
		return packageExportUrl;
	}

	public void setPackageExportUrl(String packageExportUrl) {
		this.packageExportUrl = packageExportUrl;
	}

	public String getLastExportedDate() {
		return lastExportedDate;
	}

	public void setLastExportedDate(String lastExportedDate) {
		this.lastExportedDate = lastExportedDate;
	}

	public String getLastExportedBy() {
		return lastExportedBy;
	}

	public void setLastExportedBy(String lastExportedBy) {
		this.lastExportedBy = lastExportedBy;
	}

	/**
	 * Only the export status, type, name, id and version appear in this text. The parsed status,
	 * the export URL and the last-export fields are left out.
	 */
	@Override
	public String toString() {
		return "CreatePackageStatus [packageExportStatus=" + packageExportStatus + "packageType=" + packageType 
				+ ", packageName=" + packageName + ", packageId="
				+ packageId + ", packageVersion=" + packageVersion + "]";
	}
}
