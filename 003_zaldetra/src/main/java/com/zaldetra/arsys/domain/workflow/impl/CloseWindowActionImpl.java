/*
 * Holds one boolean, m_closeAll, for a close-window workflow action and reports CLOSE_WINDOW as
 * its action type.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.CloseWindowAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

public class CloseWindowActionImpl extends ActionImpl implements ActiveLinkAction, Cloneable, Serializable,
		CloseWindowAction {

	private static final long serialVersionUID = 5173136195789325070L;

	private boolean m_closeAll;

	
	public CloseWindowActionImpl() {
	}

	public CloseWindowActionImpl(boolean closeAll) {
		m_closeAll = closeAll;
	}

	public boolean isCloseAll() {
		return m_closeAll;
	}

	public void setCloseAll(boolean closeAll) {
		m_closeAll = closeAll;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// This class adds only a boolean, so the shallow copy from super.clone covers its own
		// state.
		return super.clone();
	}

	
	@Override
	public boolean equals(Object anObject) {
		if (this == anObject) {
			return true;
		}
		if (anObject != null && anObject instanceof CloseWindowActionImpl) {
			CloseWindowActionImpl rhs = (CloseWindowActionImpl) anObject;

			// Only m_closeAll is compared; ActionImpl state takes no part, so two instances with
			// the same flag are equal.
			return (this.m_closeAll == rhs.m_closeAll);
		}

		return false;
	}

	
	@Override
	public int hashCode() {
		// Matches equals: true hashes to 1 and false to 0.
		return m_closeAll ? 1 : 0;
	}

	@Override
	public WorkflowActionType getActionType() {
		return WorkflowActionType.CLOSE_WINDOW;
	}

}
