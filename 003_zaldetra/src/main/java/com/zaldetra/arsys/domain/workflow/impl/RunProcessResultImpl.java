/*
 * Records a process assignment result for a command line. It derives keyword and parameter strings
 * from the command the same way the workflow action does, and reports its assignment type as
 * Process. Equality and hashing use only the command line and the exact runtime class.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;

public class RunProcessResultImpl implements RunProcessResult {

    private static final long serialVersionUID = -6017508422443386767L;
    private String commandLine;
	private String keywordString;
	private String parameterString;

	public RunProcessResultImpl(String commandLine) {
		this.setCommandLine(commandLine);
	}

	public String getCommandLine() {
		return commandLine;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
		keywordString = Util.extractAndSerializeKeywordReferences(commandLine);
		parameterString = Util.extractAndSerializeFieldReferences(commandLine);
	}

	public String getKeywordString() {
		return keywordString;
	}

	public void setKeywordString(String keywordString) {
		this.keywordString = keywordString;
	}

	public String getParameterString() {
		return parameterString;
	}

	public void setParameterString(String parameterString) {
		this.parameterString = parameterString;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Assignment.AssignType getAssignType() {
		return Assignment.AssignType.Process;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		// getClass is compared rather than instanceof, so a subclass instance is never equal to an
		// instance of this class.
		if (o.getClass() != getClass()) return false;

		RunProcessResultImpl castedObj = (RunProcessResultImpl)o;

		return commandLine == null ? castedObj.commandLine == null :
			commandLine.equals(castedObj.commandLine);
	}

	public int hashCode() {
		int hashCode = 1;
		// For a null command line the result is 31 * 1663744936 after int overflow, which is
		// 36485464.
		hashCode = 31*hashCode + 1663744905;
		hashCode = 31*hashCode + (commandLine == null ? 0 : commandLine.hashCode());
		return hashCode;
	}

	public String toString()
	{
		final String TAB = "    ";

		String retValue = "";

		// The superclass is Object, so super.toString prints the class name, '@' and the hex of
		// the overridden hashCode, such as 22cb958 for a null command line.
		retValue = "RunProcessResultImpl ( "
		+ super.toString() + TAB
		+ "commandLine = " + this.commandLine + TAB
		+ " )";
		return retValue;
	}
}
