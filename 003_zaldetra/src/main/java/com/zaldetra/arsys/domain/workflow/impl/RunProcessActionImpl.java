/*
 * Holds a RUN_PROCESS workflow action built around a command line. Setting the command line also
 * recomputes the keyword and parameter strings from it through Util, so those two stay derived
 * from the command unless their own setters overwrite them afterwards. Equality, hashing and
 * printing rest on the superclass and the command line alone. The filter phase is chosen from the
 * process code that ProcessCodeEvaluator reads out of the command.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.utils.ProcessCodeEvaluator;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class RunProcessActionImpl extends ActionImpl implements
		ActiveLinkAction, FilterAction, Cloneable, Serializable,RunProcessAction
{
	private static final long serialVersionUID = -2924070379549687501L;

	private String commandLine;
	private String parameterString;
	private String keywordString;
	
	public RunProcessActionImpl() {
	}
	
	public RunProcessActionImpl(String commandLine) {
		// Goes through the setter so the keyword and parameter strings are filled in at
		// construction.
		this.setCommandLine(commandLine);
	}
	
	public String getCommandLine() {
		return commandLine;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
		// A value set earlier through setKeywordString or setParameterString is overwritten here.
		this.keywordString = Util.extractAndSerializeKeywordReferences(commandLine);
		this.parameterString = Util.extractAndSerializeFieldReferences(commandLine);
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

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// A field-by-field copy is enough because every field is an immutable String.
		return super.clone();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof RunProcessActionImpl)) {
			return false;
		}

        if (this == obj) {
        	return true;
        }

		RunProcessActionImpl rhs = (RunProcessActionImpl) obj;
		// The keyword and parameter strings are left out, so two actions with the same command
		// line are equal even if one had those strings overwritten.
		return new EqualsBuilder().appendSuper(
				super.equals(obj)).append(
						this.commandLine, rhs.commandLine
						).isEquals();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
			appendSuper(super.hashCode()).
			append(this.commandLine
					).toHashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
		appendSuper(super.toString()).
		append("Command Line", this.commandLine).toString();
	}

	public FilterAction.ActionPhase getActionPhase() {
		// The switch needs a non-null code; a null would throw NullPointerException.
		ProcessCode processCode = ProcessCodeEvaluator.getProcessCodeFromCommand(commandLine);
        switch(processCode) {

            // These two codes share the first phase; every other code runs in the third.
            case ReleasePending:
            case SetBulkEntryMode:
                return FilterAction.ActionPhase.FIRST_PHASE;

            default:
                return FilterAction.ActionPhase.THIRD_PHASE;
        }
	}

	public WorkflowActionType getActionType() {
		return WorkflowActionType.RUN_PROCESS;
	}
}
