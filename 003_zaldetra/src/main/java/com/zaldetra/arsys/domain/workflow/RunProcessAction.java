/*
 * Run-process action for active links, filters and escalations, holding a command line.
 */
package com.zaldetra.arsys.domain.workflow;

public interface RunProcessAction extends ActiveLinkAction, FilterAction, EscalationAction, KeywordParameterList {

	public String getCommandLine();

	public void setCommandLine(String commandLine);

}
