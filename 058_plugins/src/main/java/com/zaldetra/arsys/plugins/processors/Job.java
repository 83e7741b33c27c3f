package com.zaldetra.arsys.plugins.processors;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A scheduled job as JobService reads it from the job form: its id, type (which picks the
 * processor), name, parameters and items; and, while it runs, the pending-job entry (GUID) its
 * status and message are written back to.
 */
public class Job {

	private String jobId;
	private String type;
	private String name;
	private HashMap<String, String> params = new HashMap<String, String>();
	private ArrayList<JobItem> jobItems = new ArrayList<JobItem>();
	private String pendingGUID;
	private int status;
	private String message;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public ArrayList<JobItem> getJobItems() {
		return jobItems;
	}

	public void setJobItems(ArrayList<JobItem> jobItems) {
		this.jobItems = jobItems;
	}

	public String getPendingGUID() {
		return pendingGUID;
	}

	public void setPendingGUID(String pendingGUID) {
		this.pendingGUID = pendingGUID;
	}

	/** The status value written to the pending-job entry's Status field. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
