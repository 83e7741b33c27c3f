package com.zaldetra.arsys.domain.telemetry;

/**
 * The criteria a telemetry report was searched with, as the telemetry service returns them: the
 * source system, the tenant, the action namespace and action, and the date range. Every field
 * stays null until set.
 */
public class SearchCriteria {

	private String sourceSystemId;
	private String tenantName;
	private String actionNamespace;
	private String action;
	private String fromDate;
	private String toDate;

	public String getSourceSystemId() {
		return sourceSystemId;
	}

	public void setSourceSystemId(String sourceSystemId) {
		this.sourceSystemId = sourceSystemId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getActionNamespace() {
		return actionNamespace;
	}

	public void setActionNamespace(String actionNamespace) {
		this.actionNamespace = actionNamespace;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("SearchCriteria [sourceSystemId=");
		builder.append(sourceSystemId);
		builder.append(", tenantName=");
		builder.append(tenantName);
		builder.append(", actionNamespace=");
		builder.append(actionNamespace);
		builder.append(", action=");
		builder.append(action);
		builder.append(", fromDate=");
		builder.append(fromDate);
		builder.append(", toDate=");
		builder.append(toDate);
		builder.append("]");
		return builder.toString();
	}

}
