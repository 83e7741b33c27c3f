package com.zaldetra.arsys.server.domain.ebo.license.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Represents the pool info for pool id of the product and pool id of the request type in the schema related pools.
 * 
 */
public class ReservedLicensePool implements Serializable {

	/**
	 * Equality, hash and ordering all use only the pool id, so the counters can change without
	 * moving an entry in a set or sorted list.
	 */
	private static final long serialVersionUID = 2727325304925810895L;

	/*
	 * Comparator to be used to sort list of the reserved pools based on the
	 * pool id.
	 */
	public static class PoolComparator implements Serializable,
			Comparator<ReservedLicensePool> {
		private static final long serialVersionUID = -2720116668241723898L;

		@Override
		public int compare(ReservedLicensePool o1, ReservedLicensePool o2) {
			return o1.getPoolId() - o2.getPoolId();
		}
	}

	/**
	 * Group ID of the Group
	 * for the corresponding License.
	 */
	private final int groupId;

	/*
	 * Overall number of the pool members allocated in the pool ID.
	 */
	private int numAllocated;

	/*
	 * Number of the pool members requested.
	 */
	private int numRequested;

	/*
	 * Number of the pool members consumed.
	 */
	private int numConsumed;

	/*
	 * Last update time of the pool member consumed/deleted.
	 */
	private long lastUpdateTime;

	/**
	 * Constructor.
	 * 
	 * @param poolId
	 *            pool id
	 * @param numReserved
	 *            number of reserved licenses
	 */
	public ReservedLicensePool(int poolId, int numReserved) {
		this(poolId, numReserved, 0);
	}

	/**
	 * Constructor.
	 * 
	 * @param poolId
	 *            pool id
	 * @param numReserved
	 *            number of reserved licenses
	 * @param numRequested
	 *            number of licenses requested
	 */
	public ReservedLicensePool(int poolId, int numReserved, int numRequested) {
		// The pool id is held in groupId; getPoolId reads it back.
		this.groupId = poolId;
		// Negative counts are stored as 0, so new ReservedLicensePool(5, -3) has numAllocated 0
		// and numRequested 0.
		this.numAllocated = (numReserved > 0) ? numReserved : 0;
		this.numRequested = (numRequested > 0) ? numRequested : 0;
		this.numConsumed = 0;
		// 0 until setLastUpdateTime is called.
		this.lastUpdateTime = 0;
	}

	/**
	 * @return the pool id
	 */
	public int getPoolId() {
		return groupId;
	}

	/**
	 * @return the numAllocated
	 */
	public int getNumAllocated() {
		return numAllocated;
	}

	/**
	 * @param numReserved
	 *            the numAllocated to set
	 */
	public void setNumAllocated(int numReserved) {
		// Same rule as the constructor: a negative value is stored as 0.
		this.numAllocated = (numReserved > 0) ? numReserved : 0;
	}

	/**
	 * @return the numRequested
	 */
	public int getNumRequested() {
		return numRequested;
	}

	/**
	 * @param numRequested
	 *            the numRequested to set
	 */
	public void setNumRequested(int numRequested) {
		this.numRequested = (numRequested > 0) ? numRequested : 0;
	}

	/**
	 * @return the numConsumed
	 */
	public int getNumConsumed() {
		return numConsumed;
	}

	/**
	 * @param numConsumed
	 *            the numConsumed to set
	 */
	public void setNumConsumed(int numConsumed) {
		// Stored as given with no clamping; only decrementNumConsumed keeps the count from going
		// below zero.
		this.numConsumed = numConsumed;
	}

	/**
	 * Increment the number of consumed members of the pool Id.
	 */
	public void incrementNumConsumed() {
		numConsumed++;
	}

	/**
	 * Decrement the number of consumed members of the pool Id, not below zero.
	 */
	public void decrementNumConsumed() {
		// At 0 this stays 0: with numConsumed 0, a decrement leaves it at 0 rather than -1.
		numConsumed = (numConsumed > 0) ? numConsumed - 1 : 0;
	}

	/**
	 * @return the lastUpdateTime
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * @param updateTime
	 *            the lastUpdateTime to set
	 */
	public void setLastUpdateTime(long updateTime) {
		this.lastUpdateTime = updateTime;
	}

	/**
	 * Only the pool id is hashed, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + groupId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ReservedLicensePool other = (ReservedLicensePool) obj;
		if (groupId != other.groupId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("ReservedLicensePool [groupId=")
				.append(groupId).append(", numAllocated=").append(numAllocated)
				.append(", numRequested=").append(numRequested)
				.append(", numConsumed=").append(numConsumed)
				.append(", lastUpdateTime=").append(lastUpdateTime).append("]")
				.toString();
	}
}
