package com.zaldetra.arsys.domain.telemetry;

import java.util.HashMap;
import java.util.Map;

/**
 * The uses of an action by one application, as the telemetry service reports them: a count for
 * each month ("yyyy-MM") and the total over the range searched. monthlyCount starts empty.
 */
public class AppStats {

	private String appName;
	private Map<String, Long> monthlyCount = new HashMap<String, Long>();
	private long total;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Map<String, Long> getMonthlyCount() {
		return monthlyCount;
	}

	public void setMonthlyCount(Map<String, Long> monthlyCount) {
		this.monthlyCount = monthlyCount;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("AppStats [appName=");
		builder.append(appName);
		builder.append(", monthlyCount=");
		builder.append(monthlyCount);
		builder.append(", total=");
		builder.append(total);
		builder.append("]");
		return builder.toString();
	}

}
