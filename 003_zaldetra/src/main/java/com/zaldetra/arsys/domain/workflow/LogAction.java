/*
 * Log action for filters and escalations, holding only a file path.
 */
package com.zaldetra.arsys.domain.workflow;

public interface LogAction extends FilterAction, EscalationAction {
	
	public String getFilePath();
	
	public void setFilePath(String filePath);
}
