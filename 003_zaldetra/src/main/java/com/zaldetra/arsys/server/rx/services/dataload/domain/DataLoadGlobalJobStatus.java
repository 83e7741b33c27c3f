/*
 * Holds three server-wide flags that all start false, each volatile so a value set by one thread
 * is seen by other threads reading it.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

public class DataLoadGlobalJobStatus {
	private volatile boolean isOnFailover = false;
	private volatile boolean isUpgradeRunning = false;
	private volatile boolean isAdminServer = false;

	public boolean isOnFailover() {
		return isOnFailover;
	}

	public void setOnFailover(boolean isOnFailover) {
		this.isOnFailover = isOnFailover;
	}

	public boolean isUpgradeRunning() {
		return isUpgradeRunning;
	}

	public void setUpgradeRunning(boolean isUpgradeRunning) {
		this.isUpgradeRunning = isUpgradeRunning;
	}

	public boolean isAdminServer() {
		return isAdminServer;
	}

	public void setAdminServer(boolean isAdminServer) {
		this.isAdminServer = isAdminServer;
	}
}
