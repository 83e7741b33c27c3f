/*
 * Holds usage counts for one bundle: a map of counts keyed by string, a total, the count type and
 * the licence capacity. All values are set from outside.
 */
package com.zaldetra.arsys.rx.services.license.domain;

import java.util.Map;

public class LicenseUsageCount {

	private String bundleId;
	private LicenseCountType countType;
	/**
	 * Null until set. Nothing here derives total from this map or checks either one against
	 * capacity.
	 */
	private Map<String,Long> count;
	private long total;
	/** The most the licence allows, against which the counts are measured. */
	private long capacity;

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public LicenseCountType getCountType() {
		return countType;
	}

	public void setCountType(LicenseCountType countType) {
		this.countType = countType;
	}

	public Map<String,Long> getCount() {
		return count;
	}

	public void setCount(Map<String,Long> count) {
		this.count = count;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	/**
	 * The text leaves out capacity.
	 */
	@Override
	public String toString() {
		return "LicenseUsageCount [bundleId=" + bundleId + ", countType=" + countType + ", count=" + count
				+ ", total=" + total + "]";
	}


}
