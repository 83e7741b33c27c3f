/*
 * Embeddable composite key made of taskId, checkpointId and objOmlVersionGUID. Its equals and
 * hashCode use the same three values, so equal keys always hash alike and find the same entity.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TaskCheckpointObjPK implements Serializable{

	private static final long serialVersionUID = 1L;
	private int taskId;
	private int checkpointId;
	private String objOmlVersionGUID;
	
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public int getCheckpointId() {
		return checkpointId;
	}
	public void setCheckpointId(int checkpointId) {
		this.checkpointId = checkpointId;
	}
	public String getObjOmlVersionGUID() {
		return objOmlVersionGUID;
	}
	public void setObjOmlVersionGUID(String objOmlVersionGUID) {
		this.objOmlVersionGUID = objOmlVersionGUID;
	}
	/**
	 * objOmlVersionGUID must be non-null on this instance because it is dereferenced. Since the
	 * test uses instanceof, a subclass instance can compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;

		if (!(other instanceof TaskCheckpointObjPK))
			return false;
		TaskCheckpointObjPK castOther = (TaskCheckpointObjPK) other;
		return  (this.taskId == castOther.taskId) &&
				(this.checkpointId == castOther.checkpointId) &&
				(this.objOmlVersionGUID.equals(castOther.objOmlVersionGUID));
	}

	/**
	 * Example: taskId 1 and checkpointId 2 give 17*31+1 = 528, then 528*31+2 = 16370, then
	 * 16370*31 plus the GUID hash. int overflow wraps silently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		hash = hash * prime + this.taskId;
		hash = hash * prime + this.checkpointId;
		hash = hash * prime + this.objOmlVersionGUID.hashCode();
		return hash;
	}
	
}
