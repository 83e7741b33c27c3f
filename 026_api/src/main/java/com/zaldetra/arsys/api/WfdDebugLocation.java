package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Where the workflow debugger stopped: the API call, the form, the filter with its stage and
 * path, and the action.
 */
public class WfdDebugLocation implements Serializable {

	private static final long serialVersionUID = -1210870236364318853L;

	/** The API call that runs the workflow. */
	public int ApiCall;
	/** The form the workflow runs on. */
	public String SchemaName;
	/** The filter being run. */
	public String Filter;
	/** The stage of the filter (qualification, action, else action ...). */
	public int Stage;
	/** True when the filter's else actions run. */
	public boolean ElsePath;
	/** The number of the action within its list. */
	public int ActionNo;
	/** The action as text. */
	public String ActionStr;
	/** True when the action is deferred. */
	public boolean ActionDeferred;

	public WfdDebugLocation() {
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Api Call", ApiCall)
				.append("Form", SchemaName).append("Filter", Filter).append("Stage", Stage)
				.append("Else Path", ElsePath).append("Action No", ActionNo).append("Action", ActionStr)
				.append("Action Deferred", ActionDeferred).toString();
	}
}
