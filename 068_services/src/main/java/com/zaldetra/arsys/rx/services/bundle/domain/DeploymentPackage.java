/*
 * Carries the deploy outcome of one named, versioned package: an overall status string, an error
 * message, a DeployStatusEnum map filled one entry at a time, and a list of newly added servers.
 * Whether the current servers count as in sync is worked out from that list rather than stored.
 * toString and getCompleteStatus build the same summary, but only the latter adds the error
 * message, and it is kept out of JSON output.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeploymentPackage {
	
	private String packageDeployStatus;
	
	private String packageName;
	private String packageVersion;
	private String errorMessage;
	
	private boolean currentServersInSync;
	private List<String> newlyAddedServers = new ArrayList<String>();
	
	private Map<String, DeployStatusEnum> jarToServerDeployStatusMap = new HashMap<String, DeployStatusEnum>();
	
	/**
	 * Worked out on each call: true exactly when newlyAddedServers is empty. For example, after
	 * setNewlyAddedServers(["s1"]) it returns false.
	 */
	public boolean isCurrentServersInSync() {
		return this.newlyAddedServers.isEmpty();
	}
	public List<String> getNewlyAddedServers() {
		return newlyAddedServers;
	}
	/**
	 * Expects a non-null list, since isCurrentServersInSync, and through it toString, call isEmpty
	 * on it.
	 */
	public void setNewlyAddedServers(List<String> newlyAddedServers) {
		this.newlyAddedServers = newlyAddedServers;
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}

	
	public String getPackageDeployStatus() {
		return packageDeployStatus;
	}
	
	public void setPackageDeployStatus(String packageDeployStatus){
		this.packageDeployStatus = packageDeployStatus;
		
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;		
	}
	
	public String getPackageVersion() {
		return packageVersion;
	}
	
	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
	
	/**
	 * Returns the live map, so changes made by callers show up in toString and getCompleteStatus.
	 */
	public Map<String, DeployStatusEnum> getServerDeploymentStatus(){
		return this.jarToServerDeployStatusMap;
	}
	
	/**
	 * Keys are whatever is passed as serverName; putting the same key again replaces its earlier
	 * status.
	 */
	public void setServerDeploymentStatus(String serverName, DeployStatusEnum deployStatus){
		jarToServerDeployStatusMap.put(serverName, deployStatus);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DeploymentPackage [packageDeployStatus=").append(packageDeployStatus).append(", packageName=")
				.append(packageName).append(", packageVersion=").append(packageVersion)
				.append(",  currentServersInSync=").append(isCurrentServersInSync())
				.append(", newlyAddedServers=").append(newlyAddedServers)
				.append(", jarToServerDeployStatusMap=").append(jarToServerDeployStatusMap)
				.append("]");
		return sb.toString();
	}
	@JsonIgnore
	public String getCompleteStatus() {
		StringBuilder sb = new StringBuilder();
		sb.append("DeploymentPackage [packageDeployStatus=").append(packageDeployStatus).append(", packageName=")
				.append(packageName).append(", packageVersion=").append(packageVersion)
				.append(",  currentServersInSync=").append(isCurrentServersInSync())
				.append(", newlyAddedServers=").append(newlyAddedServers)				
				.append(", jarToServerDeployStatusMap=").append(jarToServerDeployStatusMap)
				.append(", ErrorMessages=").append(errorMessage)
				.append("]");
		return sb.toString();
	}

}
