package com.zaldetra.arsys.plugins.processors;

/** One item of a {@link Job}: its name and its parameter string, read from the job item form. */
public class JobItem {

	private String jobId;
	private String name;
	private String parameters;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
}
