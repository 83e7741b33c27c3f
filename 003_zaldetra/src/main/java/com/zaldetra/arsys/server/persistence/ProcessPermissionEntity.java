/*
 * Maps one row of process_permissions, which grants a group an int permission code on a process
 * within one overlay group. The row key has three parts: process id, group id and overlay group.
 * The process link is read-only and reuses two of those key columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The permission of one group to a process.
 */
@Entity
@Table(name = "process_permissions")
public class ProcessPermissionEntity {
	/**
	 * This field, groupId and overlayGroup together form the key, so each group has at most one
	 * permission row per process and overlay group.
	 */
	@Id
	@Column(name = "processId")
	protected int processId;

	@Id
	@Column(name = "groupId")
	protected int groupId;

	@Column(name = "permission")
	protected int permission;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	/**
	 * Joins on the same processId and overlayGroup columns as the key fields and is neither
	 * insertable nor updatable, so the stored columns always come from processId and overlayGroup;
	 * calling setProcess alone does not change them. With lazy fetching, the process is loaded on
	 * first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({@JoinColumn(name = "processId", referencedColumnName = "processId", updatable = false, insertable = false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected ProcessEntity process;

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public ProcessEntity getProcess() {
		return process;
	}

	public void setProcess(ProcessEntity process) {
		this.process = process;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ProcessPermissionEntity [");
		sb.append("processId=").append(processId);
		sb.append(", groupId=").append(groupId);
		sb.append(", permission=").append(permission);
		sb.append(", overlayGroup=").append(overlayGroup);
		sb.append("]");
		return sb.toString();
	}
}
