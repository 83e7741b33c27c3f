/*
 * An assignment carrying a command line along with keyword and parameter strings.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

public interface RunProcessResult extends Assignment, KeywordParameterList {

	public String getCommandLine();
	
	public void setCommandLine(String commandLine);
}
