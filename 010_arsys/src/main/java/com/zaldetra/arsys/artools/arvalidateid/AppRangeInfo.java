/*
 * Holds one application's field ID range as inclusive bounds: ValidateId.writeOutput matches an ID
 * when it is at least the minimum and at most the maximum, and loadMap fills instances from
 * ABI_FieldIDRanges entries.
 */
package com.zaldetra.arsys.artools.arvalidateid;

public class AppRangeInfo {
	
	String appName;
	long minFieldId;
	long maxFieldId;
	
	public AppRangeInfo() {}
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public long getMinFieldId() {
		return minFieldId;
	}
	public void setMinFieldId(long minFieldId) {
		this.minFieldId = minFieldId;
	}
	public long getMaxFieldId() {
		return maxFieldId;
	}
	public void setMaxFieldId(long maxFieldId) {
		this.maxFieldId = maxFieldId;
	}

	public AppRangeInfo(String appName, long minFieldId, long maxFieldId,
			long l, long m) {
		super();
		this.appName = appName;
		this.minFieldId = minFieldId;
		this.maxFieldId = maxFieldId;
	}

}
