/*
 * Represents a filter or escalation action that writes to a log file, and keeps the path of that
 * file. It extends ActionImpl and reports the first filter phase and the log action type.
 * Equality, hashing and printing each combine the superclass result with the path. Two log actions
 * are therefore equal only when both their common action fields and their paths match.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Log-to-file action of filters and escalations: it holds the path of the log file.
 */
public class LogActionImpl extends ActionImpl implements LogAction, Cloneable, Serializable {

	private static final long serialVersionUID = 2473001964727468510L;

	private String m_filePath;

	public LogActionImpl() {
		super();
	}

	public LogActionImpl(String filePath) {
		super();
		// The path is stored unchecked; null or relative paths pass through as they are.
		m_filePath = filePath;
	}

	@Override
	public String getFilePath() {
		return m_filePath;
	}

	@Override
	public void setFilePath(String filePath) {
		this.m_filePath = filePath;
	}

	@Override
	public FilterAction.ActionPhase getActionPhase() {
		// Fixed to the first phase for every instance.
		return FilterAction.ActionPhase.FIRST_PHASE;
	}

	@Override
	public WorkflowActionType getActionType() {
		return WorkflowActionType.LOG;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The only added field is an immutable String, so the inherited copy shares it without
		// harm.
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LogActionImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		LogActionImpl rhs = (LogActionImpl) obj;
		// A null path on both sides counts as a match. A null path on one side only does not.
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_filePath, rhs.m_filePath).isEquals();
	}

	@Override
	public int hashCode() {
		// Uses the same 17 and 37 builder as the other actions, with the superclass hash mixed in
		// before the path.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_filePath).toHashCode();
	}

	@Override
	public String toString() {
		// Prints the inherited fields first, then the path under the label File Path.
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("File Path", m_filePath).toString();
	}
}
