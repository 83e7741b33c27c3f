/*
 * Holds three timestamps (create, change and delete) as a plain mutable value with value-based
 * equality. The no-argument constructor fills each field with a Timestamp built from 0L, while the
 * three-argument constructor and the setters store whatever reference they are given, null
 * included. equals and hashCode both cover all three fields and treat null as a distinct value.
 */
package com.zaldetra.arsys.api;

public class ObjectOperationTimes {

	private Timestamp createTime;

	private Timestamp changeTime;

	private Timestamp deleteTime;
	
	public ObjectOperationTimes() {
		// Zero timestamps rather than nulls, so the getters return non-null values after this
		// constructor.
		createTime = new Timestamp(0L);
		changeTime = new Timestamp(0L);
		deleteTime = new Timestamp(0L);
	}

	/**
	 * @param createTime
	 * @param changeTime
	 * @param deleteTime
	 */
	public ObjectOperationTimes(Timestamp createTime, Timestamp changeTime, Timestamp deleteTime) {
		// References are stored as given, with no null check; equals and hashCode handle null
		// fields.
		this.createTime = createTime;
		this.changeTime = changeTime;
		this.deleteTime = deleteTime;
	}

	/**
	 * @return the createTime
	 */
	public Timestamp getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	/**
	 * @param changeTime the changeTime to set
	 */
	public void setChangeTime(Timestamp changeTime) {
		this.changeTime = changeTime;
	}

	/**
	 * @param deleteTime the deleteTime to set
	 */
	public void setDeleteTime(Timestamp deleteTime) {
		this.deleteTime = deleteTime;
	}

	/**
	 * @return the deleteTime
	 */
	public Timestamp getDeleteTime() {
		return deleteTime;
	}

	/**
	 * @return the changeTime
	 */
	public Timestamp getChangeTime() {
		return changeTime;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Folds createTime, deleteTime and changeTime in that order with prime 31, and a null
		// field adds 0; with all three null the result is 31*(31*(31*1+0)+0)+0 = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((createTime == null) ? 0 : createTime.hashCode());
		result = prime * result
				+ ((deleteTime == null) ? 0 : deleteTime.hashCode());
		result = prime * result
				+ ((changeTime == null) ? 0 : changeTime.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals a plain
		// ObjectOperationTimes.
		if (getClass() != obj.getClass())
			return false;
		ObjectOperationTimes other = (ObjectOperationTimes) obj;
		if (createTime == null) {
			if (other.createTime != null)
				return false;
		} else if (!createTime.equals(other.createTime))
			return false;
		if (deleteTime == null) {
			if (other.deleteTime != null)
				return false;
		} else if (!deleteTime.equals(other.deleteTime))
			return false;
		if (changeTime == null) {
			if (other.changeTime != null)
				return false;
		} else if (!changeTime.equals(other.changeTime))
			return false;
		return true;
	}
}
