/*
 * Maps one row of servgrp_userlic, which ties a user name on a server name to an int group id.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A floating user license held by a user on one server of the group.
 */
@Entity
@Table(name = "servgrp_userlic")
public class ServerGroupUserLicEntity {
	/**
	 * The user name and server name together form the key, so a user has at most one row per
	 * server.
	 */
	@Id
	@Column(name = "userName")
	protected String userName;

	@Id
	@Column(name = "serverName")
	protected String serverName;

	@Column(name = "groupId")
	protected int groupId;

	/**
	 * The no-argument constructor is required by JPA to create instances when loading rows.
	 */
	public ServerGroupUserLicEntity() {
	}

	/**
	 * Fills all three columns at once, for building a new row in one step.
	 */
	public ServerGroupUserLicEntity(String userName, String serverName, int groupId) {
		this.userName = userName;
		this.serverName = serverName;
		this.groupId = groupId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ServerGroupUserLicEntity [");
		sb.append("userName=").append(userName);
		sb.append(", serverName=").append(serverName);
		sb.append(", groupId=").append(groupId);
		sb.append("]");
		return sb.toString();
	}
}
