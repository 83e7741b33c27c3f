/*
 * OLE automation workflow action holding an automation server name, a class id, an action string,
 * a visibility flag and a list of COMMethodInfo entries, with action type OLE. The method list is
 * stored and returned by reference; clone is the one place that builds a fresh list. equals,
 * hashCode and toString combine ActionImpl's version with these five fields.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class OleAutomationActionImpl extends ActionImpl implements OleAutomationAction, Cloneable, Serializable {

	private static final long serialVersionUID = 1423250050239117660L;

	private String m_autoServerName;

	private String m_clsId;

	private String m_action;

	private boolean m_isVisible;

	private List<COMMethodInfo> m_methodList;

	public OleAutomationActionImpl() {

		super();

	}

	/**
	 * All arguments are stored as given; the method list is not copied, so later edits by the
	 * caller show through.
	 */
	public OleAutomationActionImpl(String autoServerName, String clsId, String action, boolean isVisible,
			List<COMMethodInfo> methodList) {
		super();

		m_autoServerName = autoServerName;
		m_clsId = clsId;
		m_action = action;
		m_isVisible = isVisible;
		m_methodList = methodList;

	}

	@Override
	public String getAutoServerName() {
		return m_autoServerName;
	}

	@Override
	public void setAutoServerName(String autoServerName) {
		this.m_autoServerName = autoServerName;
	}

	@Override
	public String getClsId() {
		return m_clsId;
	}

	@Override
	public void setClsId(String clsId) {
		this.m_clsId = clsId;
	}

	@Override
	public String getAction() {
		return m_action;
	}

	@Override
	public void setAction(String action) {
		this.m_action = action;
	}

	@Override
	public boolean isVisible() {
		return m_isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.m_isVisible = isVisible;
	}

	/**
	 * Returns the stored list itself, so changes through it alter this action.
	 */
	@Override
	public List<COMMethodInfo> getMethodList() {
		return m_methodList;
	}

	@Override
	public void setMethodList(List<COMMethodInfo> methodList) {
		this.m_methodList = methodList;
	}

	/**
	 * The copy gets its own list, but the COMMethodInfo objects in it are shared. Adding or
	 * removing entries on one side leaves the other untouched, while changing an entry's state is
	 * seen by both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		OleAutomationAction obj = (OleAutomationAction) super.clone();

		if (this.m_methodList != null) {

			// Presizes the new list to the source size, so filling it never needs to grow the
			// backing array.
			final int len = this.m_methodList.size();

			List<COMMethodInfo> listObj = new ArrayList<COMMethodInfo>(len);

			for (COMMethodInfo i : this.m_methodList) {
				listObj.add(i);
			}

			obj.setMethodList(listObj);

		}

		return obj;
	}

	@Override
	public boolean equals(Object obj) {

		// The instanceof test also rejects null, and any subclass instance passes it.
		if ((obj instanceof OleAutomationActionImpl) == false) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		OleAutomationActionImpl rhs = (OleAutomationActionImpl) obj;

		// The method list is compared with List.equals, in order and by each COMMethodInfo's
		// equals, so the same entries in a different order make two actions unequal.
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_autoServerName, rhs.m_autoServerName)
				.append(m_clsId, rhs.m_clsId).append(m_action, rhs.m_action).append(m_isVisible, rhs.m_isVisible)
				.append(m_methodList, rhs.m_methodList).isEquals();

	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, after ActionImpl's hash, so equal
		// actions hash alike.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_autoServerName).append(m_clsId)
				.append(m_action).append(m_isVisible).append(m_methodList).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("Auto Server Name", m_autoServerName).append("Cls Id", m_clsId).append("Action", m_action)
				.append("Is Visible", m_isVisible).append("Method List", m_methodList).toString();
	}

	@Override
	public WorkflowActionType getActionType() {

		return WorkflowActionType.OLE;

	}

}
