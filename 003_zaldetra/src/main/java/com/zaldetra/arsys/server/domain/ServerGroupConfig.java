/*
 * Holds a server group's name and check interval, both given at construction, plus a coordinator
 * node that stays null until setCoordinator is called. Its protected fields let subclasses read
 * and change them directly, without the setters.
 */
package com.zaldetra.arsys.server.domain;

import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

public class ServerGroupConfig {

	protected String serverGroupName;
	protected int checkInterval;
	protected MemberNode coordinator;

	public ServerGroupConfig(String serverGroupName, int checkInterval) {
		this.serverGroupName = serverGroupName;
		this.checkInterval = checkInterval;
	}

	public String getServerGroupName() {
		return serverGroupName;
	}

	public void setServerGroupName(String serverGroupName) {
		this.serverGroupName = serverGroupName;
	}

	public int getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}
	
	public void setCoordinator(MemberNode coordinator) {
		this.coordinator = coordinator;
	}
	
	/**
	 * Returns null if no coordinator has been assigned yet.
	 */
	public MemberNode getCoordinator() { 
		return coordinator; 
	}
}
