/*
 * Exposes getters and setters for a target server and form name, plus a separate pair of sample
 * server and form names.
 */
package com.zaldetra.arsys.domain.workflow;

public interface DynamicReferenceAware {
	public String getServerName();
	public String getFormName();
	public String getSampleFormName();
	public String getSampleServerName();
	public void setServerName(String serverName);
	public void setFormName(String formName);
	public void setSampleFormName(String sampleFormName);
	public void setSampleServerName(String sampleServerName);
}
