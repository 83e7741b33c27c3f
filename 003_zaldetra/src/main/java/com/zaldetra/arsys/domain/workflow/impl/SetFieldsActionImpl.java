/*
 * Abstract base for set-fields workflow actions, keeping a list of field assignment pairs and two
 * server names. The constructor and the two server setters pass each server name through the
 * StrongStringPoolInterner instance before storing it. clone deep-copies the assignment list,
 * while equals and hashCode look at the superclass state and the list only. The action reports the
 * first filter phase and the SET_FIELDS type.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.util.string.StrongStringPoolInterner;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public abstract class SetFieldsActionImpl extends ActionImpl implements
		SetFieldsAction, Cloneable, Serializable {

	private static final long serialVersionUID = 2836226463662756990L;

	// action entity fields
	public String sampleServer;
	/**
	 * Both server fields are public, so a direct write skips the interning the setters perform.
	 */
	public String fromServer;

	/**
	 * Stored by reference in the constructor and setter; no copy is made until clone.
	 */
	private List<FieldAssignmentPair> fieldAssignmentPairs;

	public List<FieldAssignmentPair> getFieldAssignments() {
		return fieldAssignmentPairs;
	}

	public void setFieldAssignments(List<FieldAssignmentPair> fieldList) {
		this.fieldAssignmentPairs = fieldList;
	}

	protected SetFieldsActionImpl() {
	}

	protected SetFieldsActionImpl(String fromServer, String sampleServer,
								  List<FieldAssignmentPair> fieldList) {
		fieldAssignmentPairs = fieldList;
		// server names are kept in the shared string pool
		this.sampleServer = StrongStringPoolInterner.getInstance().intern(sampleServer);
		this.fromServer   = StrongStringPoolInterner.getInstance().intern(fromServer);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// The clone first shares the list with this action; the loop below replaces it with clones
		// of each pair in the same order. A null list stays null.
		SetFieldsActionImpl obj = (SetFieldsActionImpl) super.clone();
		if (fieldAssignmentPairs != null) {
			int nLen = fieldAssignmentPairs.size();
			List<FieldAssignmentPair> objList = new ArrayList<FieldAssignmentPair>(nLen);
			for (FieldAssignmentPair assignm : fieldAssignmentPairs) {
				objList.add(assignm.clone());
			}
			obj.fieldAssignmentPairs = objList;
		}
		return obj;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SetFieldsActionImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		SetFieldsActionImpl rhs = (SetFieldsActionImpl) obj;
		// Server names take no part in equality, so actions with the same assignments but
		// different servers compare equal; hashCode follows the same rule.
		return new EqualsBuilder().appendSuper(
			super.equals(obj)).append(
				this.fieldAssignmentPairs, rhs.fieldAssignmentPairs).isEquals();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
			appendSuper(super.hashCode()).
			append(this.fieldAssignmentPairs).toHashCode();
	}

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
			appendSuper(super.toString()).
			append("Field List", this.fieldAssignmentPairs).toString();
	}

	public FilterAction.ActionPhase getActionPhase() {
		return FilterAction.ActionPhase.FIRST_PHASE;
	}

	// fromServer is interned
	public void setServerName(String fromServer) {
		this.fromServer = StrongStringPoolInterner.getInstance().intern(fromServer);
	}

	// sampleServer is interned
	public void setSampleServerName(String sampleServer) {
		this.sampleServer = StrongStringPoolInterner.getInstance().intern(sampleServer);
	}

	public String getSampleServerName() {
		return sampleServer;
	}

	public String getServerName() {
		return fromServer;
	}

	public WorkflowActionType getActionType() {
		return WorkflowActionType.SET_FIELDS;
	}

}
