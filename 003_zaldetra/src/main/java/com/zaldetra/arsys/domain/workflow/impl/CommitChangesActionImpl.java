package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.CommitChangesAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * AR System Commit Changes Action implementation
 * <p>
 * 
 * @see com.zaldetra.arsys.domain.workflow.CommitChangesAction interface template
 * 
 */
public class CommitChangesActionImpl extends ActionImpl implements
		ActiveLinkAction, Cloneable, Serializable, CommitChangesAction {

	private static final long serialVersionUID = 8955265156165909968L;

	private String m_formName;

	public CommitChangesActionImpl(){	
	}
	
	public CommitChangesActionImpl(String formName) {
		m_formName = formName;
	}

	
	public String getFormName() {
		return m_formName;
	}

	public void setFormName(String formName) {
		m_formName = formName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The only own field is an immutable String, so the shallow copy from super.clone is
		// enough.
		return super.clone();
	}

	/**
	 * Compares this CommitChangesActionImpl Object for equality with the
	 * specified Object. Returns true if the specified Object is a
	 * CommitChangesActionImpl Object whose attributes are equal to
	 * corresponding attributes of this CommitChangesActionImpl object
	 * 
	 * @param obj
	 *            Object to be compared for equality with this
	 *            CommitChangesActionImpl
	 * @return true if the specified Object is equal to this
	 *         CommitChangesActionImpl Object
	 */
	@Override
	public boolean equals(Object obj) {
		// A null argument fails instanceof and returns false.
		if (obj instanceof CommitChangesActionImpl == false)
			return false;
		if (this == obj)
			return true;
		CommitChangesActionImpl rhs = (CommitChangesActionImpl) obj;
		// Two actions are equal only when the inherited state and the form name both match. A null
		// form name equals only another null.
		return new EqualsBuilder()
				.appendSuper(super.equals(obj))
				.append(m_formName, rhs.m_formName).isEquals();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// This must cover the same state as equals, so that equal actions hash alike.
		return new HashCodeBuilder(17, 37).appendSuper(
				super.hashCode()).append(m_formName).toHashCode();
	}

	@Override
    public String toString()
    {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
                .appendSuper(super.toString())
                .append("Form Name", m_formName)
                .toString();
	}

	@Override
	public WorkflowActionType getActionType() {
		return WorkflowActionType.COMMIT_CHANGES;
	}
}
