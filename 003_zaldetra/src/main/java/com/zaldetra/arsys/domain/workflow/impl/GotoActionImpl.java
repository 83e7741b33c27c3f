/*
 * Goto workflow action usable as both an active link action and a filter action, holding a goto
 * type tag and one int that is read as either a field id or a value. It reports its action type as
 * GOTO and its phase as the first phase. equals, hashCode and toString first fold in ActionImpl's
 * versions and then add the two fields, so inherited state takes part too.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class GotoActionImpl extends ActionImpl implements ActiveLinkAction, FilterAction, Cloneable, Serializable,
		GotoAction {

	private static final long serialVersionUID = -3030047661253840184L;

	private GotoType m_tag;

	private int m_fieldIdOrValue;

	public GotoActionImpl() {
		super();
	}

	/**
	 * Stores both arguments as given; the no-argument constructor leaves the tag null and the int
	 * at 0.
	 */
	public GotoActionImpl(GotoType tag, int fieldIdOrValue) {
		super();
		m_tag = tag;
		m_fieldIdOrValue = fieldIdOrValue;
	}

	@Override
	public GotoType getGotoType() {
		return m_tag;
	}

	@Override
	public void setGotoType(GotoType tag) {
		this.m_tag = tag;
	}

	@Override
	public int getFieldIdOrValue() {
		return m_fieldIdOrValue;
	}

	@Override
	public void setFieldIdOrValue(int fieldIdOrValue) {
		this.m_fieldIdOrValue = fieldIdOrValue;
	}

	/**
	 * Field-by-field copy from super.clone; the tag reference is shared with the copy and the int
	 * is copied.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {

		// The instanceof test also rejects null, and any subclass instance passes it.
		if ((obj instanceof GotoActionImpl) == false) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		GotoActionImpl rhs = (GotoActionImpl) obj;

		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_tag, rhs.m_tag)
				.append(m_fieldIdOrValue, rhs.m_fieldIdOrValue).isEquals();

	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so objects that compare equal get the same hash; the
		// seeds 17 and 37 must stay fixed for hashes to stay stable.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_tag).append(m_fieldIdOrValue)
				.toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("Tag", m_tag).append("Field Id Or Value", m_fieldIdOrValue).toString();
	}

	@Override
	public ActionPhase getActionPhase() {

		return ActionPhase.FIRST_PHASE;

	}

	@Override
	public WorkflowActionType getActionType() {

		return WorkflowActionType.GOTO;

	}

}
