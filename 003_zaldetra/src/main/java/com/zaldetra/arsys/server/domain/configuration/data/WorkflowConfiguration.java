/*
 * Holds workflow-related server settings as plain fields with getters and setters on top of the
 * ARConfiguration base. Apart from the field defaults (false, 0, null), the only logic is in
 * setRunProcessCommandWhitelist. It stores the raw pipe-separated whitelist string and, in the
 * same call, rebuilds an unmodifiable list of its entries. The string and
 * getWhiteListOfRunProcessCommands stay in step as long as the list changes only through that
 * setter.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class WorkflowConfiguration extends ARConfiguration
{
	private static final long	serialVersionUID				= 3814396838065789259L;

	private boolean				debugWorkflow;
	private boolean				emitWorkflowJSToFile;
	private int					filterMaxTotal;
	private int					filterMaxStack;
	private boolean				disableEscalations;
	private String				actlinkDir;
	private String				actlinkShell;

	private boolean				createPlaceholderForms;
	private boolean				disableEscalationsGlobal;
	private int					processTimerJobThreadPoolSize;
	private int					entryEventNotificationThreadPoolSize;
	private String				workflowServerCharSet;
	private boolean				disableNotifications;
	private String				runProcessCommandWhitelist;
	/**
	 * Starts as an empty unmodifiable list, so getWhiteListOfRunProcessCommands never returns
	 * null, even before the setter has run.
	 */
	private List<String>		whiteListRunProcessCommands		= Collections.unmodifiableList(Collections.<String> emptyList());

	
	public boolean isDebugWorkflow()
	{
		return debugWorkflow;
	}

	
	public boolean isEmitWorkflowJSToFile()
	{
		return emitWorkflowJSToFile;
	}

	
	public int getFilterMaxTotal()
	{
		return filterMaxTotal;
	}

	
	public int getFilterMaxStack()
	{
		return filterMaxStack;
	}

	
	public boolean isDisableEscalations()
	{
		return disableEscalations;
	}

	
	public String getActlinkDir()
	{
		return actlinkDir;
	}

	
	public String getActlinkShell()
	{
		return actlinkShell;
	}

	
		/**
		 * Getter for createPlaceholderForms; it lacks an is/get prefix, so bean introspection does
		 * not pair it with setCreatePlaceholderForms.
		 */
		public boolean createPlaceholderForms()
		{
				return createPlaceholderForms;
		}

	
	public void setDebugWorkflow(boolean debugWorkflow)
	{
		this.debugWorkflow = debugWorkflow;
	}

	
	public void setFilterMaxTotal(int filterMaxTotal)
	{
		this.filterMaxTotal = filterMaxTotal;
	}

	
	public void setFilterMaxStack(int filterMaxStack)
	{
		this.filterMaxStack = filterMaxStack;
	}

	
	public void setDisableEscalations(boolean disableEscalations)
	{
		this.disableEscalations = disableEscalations;
	}

	
	public void setActlinkDir(String actlinkDir)
	{
		this.actlinkDir = actlinkDir;
	}

	
	public void setActlinkShell(String actlinkShell)
	{
		this.actlinkShell = actlinkShell;
	}

	
	public void setEmitWorkflowJSToFile(boolean emitWorkflowJSToFile)
	{
		this.emitWorkflowJSToFile = emitWorkflowJSToFile;
	}

	
		public void setCreatePlaceholderForms(boolean yesOrNo)
		{
		this.createPlaceholderForms = yesOrNo;
	}

	
	public boolean isDisableEscalationsGlobal()
	{
		return disableEscalationsGlobal;
	}

	
	public void setDisableEscalationsGlobal(boolean disableEscalationsGlobal)
	{
		this.disableEscalationsGlobal = disableEscalationsGlobal;
	}

	
	public String getWorkflowServerCharSet()
	{
		return workflowServerCharSet;
	}

	
	public void setWorkflowServerCharSet(String workflowServerCharSet)
	{
		this.workflowServerCharSet = workflowServerCharSet;
	}

	
	public boolean isDisableNotifications()
	{
		return disableNotifications;
	}

	
	public void setDisableNotifications(boolean disableNotifications)
	{
		this.disableNotifications = disableNotifications;
	}

	
	public int getProcessTimerJobThreadPoolSize()
	{
		return processTimerJobThreadPoolSize;
	}

	
	public void setProcessTimerJobThreadPoolSize(int processTimerJobThreadPoolSize)
	{
		this.processTimerJobThreadPoolSize = processTimerJobThreadPoolSize;
	}

	public int getEntryEventNotificationThreadPoolSize() {
		return entryEventNotificationThreadPoolSize;
	}
	public void setEntryEventNotificationThreadPoolSize(int entryEventNotificationThreadPoolSize) {
		this.entryEventNotificationThreadPoolSize = entryEventNotificationThreadPoolSize;
	}

	/**
	 * Returns the runProcessCommandWhitelist
	 * 
	 * @return the runProcessCommandWhitelist
	 */
	public String getRunProcessCommandWhitelist()
	{
		return runProcessCommandWhitelist;
	}

	/**
	 * Sets the runProcessCommandWhitelist to runProcessCommandWhitelist
	 * 
	 * @param runProcessCommandWhitelist
	 *            the runProcessCommandWhitelist to set
	 */
	public void setRunProcessCommandWhitelist(String runProcessCommandWhitelist)
	{
		this.runProcessCommandWhitelist = runProcessCommandWhitelist;

		// Null and empty input both take the else branch, which leaves an empty list rather than a
		// list holding one empty string.
		if (StringUtils.isNotEmpty(runProcessCommandWhitelist))
		{
			// The separator is quoted because a bare "|" is regex alternation of two empty
			// patterns, which would split the text between every character.
			final String quotedSeparater = Pattern.quote("|");
			// Entries are kept as written, without trimming: "cmdA|cmdB" gives [cmdA, cmdB] and
			// "a||b" gives [a, , b]. A trailing "|" adds nothing, because String.split drops
			// trailing empty strings.
			this.whiteListRunProcessCommands = Collections.unmodifiableList(Arrays.asList(runProcessCommandWhitelist.split(quotedSeparater)));
		}
		else
		{
			this.whiteListRunProcessCommands = Collections.unmodifiableList(Collections.<String> emptyList());
		}
	}

	/**
	 * Returns a list of commands that are whitelisted, the returned list cannot
	 * be modified.
	 * 
	 * @return a list of commands that are whitelisted
	 */
	public List<String> getWhiteListOfRunProcessCommands()
	{
		// Returns the shared unmodifiable list, so a caller that tries to add or remove entries
		// gets UnsupportedOperationException.
		return whiteListRunProcessCommands;
	}
}
