package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A breakpoint of the workflow debugger: where it stops (form, filter, stage, action, path),
 * after how many passes, and under which qualification.
 */
public class WfdBreakpoint implements Serializable {

	private static final long serialVersionUID = 2640924780104813155L;

	public int id;
	public boolean disable;
	public int passcount;
	public QualifierInfo bpQualifier;
	public String filter;
	public String schema;
	public int stage;
	public int actionNo;
	public boolean elsePath;

	public WfdBreakpoint() {
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Id", id)
				.append("Disable", disable).append("Pass Count", passcount).append("Qualifier", bpQualifier)
				.append("Filter", filter).append("Form", schema).append("Stage", stage)
				.append("Action No", actionNo).append("Else Path", elsePath).toString();
	}
}
