/*
 * Maps the single-key servgrp_config table: a group name with its coordinator and an int check
 * interval.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The server group settings: its name, coordinator and check interval.
 */
@Entity
@Table(name = "servgrp_config")
public class ServerGroupConfigEntity {
	/**
	 * The name is the whole key, so each name has one row.
	 */
	@Id
	@Column(name = "name")
	protected String name;

	@Column(name = "coordinator")
	protected String coordinator;

	/**
	 * A plain int; no unit or range is enforced here.
	 */
	@Column(name = "checkInterval")
	protected int checkInterval;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoordinator() {
		return coordinator;
	}

	public void setCoordinator(String coordinator) {
		this.coordinator = coordinator;
	}

	public int getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ServerGroupConfigEntity [");
		sb.append("name=").append(name);
		sb.append(", coordinator=").append(coordinator);
		sb.append(", checkInterval=").append(checkInterval);
		sb.append("]");
		return sb.toString();
	}
}
