/*
 * Tracks the deployment of one package across servers: overall status text, package identity, a
 * status per server, servers newly added and the parsed import details. Whether servers are in
 * sync is worked out from the list of newly added servers, not stored. Server statuses can only be
 * added, never overwritten, through the setter, so the first status reported for a server stays.
 * Two string forms are offered, one for logs through toString and a fuller one through
 * getCompleteStatus.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeploymentStatus {
	private String packageDeployStatus;
	private String packageId;
	private String packageName;
	private String packageVersion;
	/**
	 * Server name to its deploy status; HashMap, so toString shows servers in no fixed order.
	 */
	private Map<String, DeployStatusEnum> serverDeploymentStatus = new HashMap<String, DeployStatusEnum>();
	private boolean currentServersInSync;
	private List<String> newlyAddedServers = new ArrayList<String>();
	/**
	 * Starts as an empty parsed status, so getCompleteStatus can call toString on it unless a null
	 * is set.
	 */
	private DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
	private boolean isSyncOperation;

	/**
	 * True exactly when no newly added servers are listed; for example a list holding "srvA" gives
	 * false.
	 */
	public boolean isCurrentServersInSync() {
		return this.newlyAddedServers.isEmpty();
	}

	/**
	 * Jackson skips this getter, so the sync flag never appears in the JSON form.
	 */
	@JsonIgnore
	public boolean isSyncOperation() {
		return isSyncOperation;
	}

	public void setIsSyncOperation(boolean isSyncOperation) {
		this.isSyncOperation = isSyncOperation;
	}

	public List<String> getNewlyAddedServers() {
		return this.newlyAddedServers;
	}

	public void setNewlyAddedServers(List<String> newlyAddedServers) {
		this.newlyAddedServers = newlyAddedServers;
	}

	public String getPackageDeployStatus() {
		return packageDeployStatus;
	}

	public void setPackageDeployStatus(String packageDeployStatus) {
		this.packageDeployStatus = packageDeployStatus;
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

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public Map<String, DeployStatusEnum> getServerDeploymentStatus() {
		return this.serverDeploymentStatus;
	}

	/**
	 * Stores the status only when the server has no entry yet; calling with "srvA" as SUCCESS and
	 * then FAILED leaves SUCCESS. The getter's map can still be changed directly.
	 */
	public void setServerDeploymentStatus(String server, DeployStatusEnum status) {
		if (!serverDeploymentStatus.containsKey(server)) {
			this.serverDeploymentStatus.put(server, status);
		}
	}

	public DeploymentParsedStatus getDeploymentParsedStatus() {
		return this.deploymentParsedStatus;
	}

	public void setDeploymentParsedStatus(DeploymentParsedStatus deploymentParseStatus) {
		this.deploymentParsedStatus = deploymentParseStatus;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("DeploymentStatus [").append("packageDeployStatus=")
				.append(packageDeployStatus).append(", packageName=").append(packageName).append(", packageVersion=")
				.append(packageVersion).append(", packageId=").append(packageId).append(", currentServersInSync=")
				.append(isCurrentServersInSync()).append(", newlyAddedServers=").append(newlyAddedServers)
				.append(", serverDeploymentStatus=").append(serverDeploymentStatus).append(", DeploymentParsedStatus=")
				.append(deploymentParsedStatus).append("]").toString();
	}

	@JsonIgnore
	public String getCompleteStatus() {
		return new StringBuilder().append("DeploymentStatus [").append("packageDeployStatus=")
				.append(packageDeployStatus).append(", packageName=").append(packageName).append(", packageVersion=")
				.append(packageVersion).append(", ").append(" currentServersInSync=").append(isCurrentServersInSync())
				.append(", isSyncOperation=").append(isSyncOperation()).append(", newlyAddedServers=")
				.append(newlyAddedServers).append(", serverDeploymentStatus=").append(serverDeploymentStatus)
				.append(", DeploymentParseStatus=").append(this.deploymentParsedStatus.toString()).append("]")
				.toString();
	}
}
