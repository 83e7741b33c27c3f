/*
 * Represents an action that jumps to a named label inside a guide, and serves both active links
 * and filters. It adds a label to the state kept by ActionImpl. It reports the first filter phase
 * and the go-to-guide-label action type, whatever its label. Equality, hashing and printing each
 * fold in the superclass result before the label. A change to the fields of ActionImpl is
 * therefore reflected here without any edit to this class.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Go-to-guide-label action; one type serves both active links and filters.
 */
public class GotoGuideLabelActionImpl extends ActionImpl implements GotoGuideLabelAction, Cloneable, Serializable {

	private static final long serialVersionUID = -8127309658893364409L;

	private String m_label;

	public GotoGuideLabelActionImpl() {
		super();
	}

	public GotoGuideLabelActionImpl(String label) {
		super();
		// The label is stored as given; null and empty labels are accepted.
		m_label = label;
	}

	@Override
	public String getLabel() {
		return m_label;
	}

	@Override
	public void setLabel(String label) {
		this.m_label = label;
	}

	@Override
	public FilterAction.ActionPhase getActionPhase() {
		// Always the first phase, whatever the label.
		return FilterAction.ActionPhase.FIRST_PHASE;
	}

	@Override
	public WorkflowActionType getActionType() {
		return WorkflowActionType.GOTO_GUIDE_LABEL;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Only a String field is added here, so sharing it between the copy and the original does
		// no harm.
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument or another action type is rejected before the identity check.
		if (!(obj instanceof GotoGuideLabelActionImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		GotoGuideLabelActionImpl rhs = (GotoGuideLabelActionImpl) obj;
		// If the superclass comparison fails, the result is false even when the labels match.
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_label, rhs.m_label).isEquals();
	}

	@Override
	public int hashCode() {
		// The superclass hash is folded in as one step, then the label's hash, with a null label
		// counting as 0.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_label).toHashCode();
	}

	@Override
	public String toString() {
		// The superclass text comes first, so the label prints after the common action fields.
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("Label", m_label).toString();
	}
}
