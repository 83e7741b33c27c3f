/*
 * Extends a field operand with set-fields workflow data: the server and form to read from, a
 * set-if qualification, options for no and multiple matches, and flags for default or matching-id
 * assignment. Server and form names start as "@" and are interned when set to a non-null value.
 * Several interface methods return null or ignore their input. Clone, equals and hashCode cover
 * the added fields on top of the parent's.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.util.string.StrongStringPoolInterner;
import com.zaldetra.arsys.domain.value.FieldValueIndicator;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowType;

import java.util.List;

public class AssignFieldOperand extends FieldOperand implements FieldValueIndicator {
	
	private static final long serialVersionUID = 4326626302926786260L;

	private Qualification qualification;

	/**
	 * Stored exactly as passed to setNoMatchOption; no range is checked here.
	 */
	private int noMatchOption;

	private int multiMatchOption;

	private boolean isDefaultAssign;

	private boolean isMatchingIdAssign;

	/**
	 * Starts as "@" and keeps that value until setFormName receives a non-null name.
	 */
	private String schemaName = "@";
	
	private String serverName = "@";
	
	private String primaryForm;
	
	/**
	 * Kept only for its getter and setter, and counted in equals and hashCode.
	 */
	private WorkflowType workflowType;
	
	private WorkflowDef workflowDef;

	@Override
	public String getServerName() {
		return this.serverName;
	}

	@Override
	public String getFormName() {
		return this.schemaName;
	}

	@Override
	public List<FieldAssignmentPair> getFieldAssignments() {

		// Returns null, not an empty list, so callers must check before iterating.
		return null;
	}

	@Override
	public int getMultiMatchOption() {
		return multiMatchOption;
	}

	@Override
	public int getNoMatchOption() {

		return noMatchOption;
	}

	@Override
	public Qualification getSetIfQualification() {
		return qualification;
	}

	@Override
	public String getSetIfQualificationAsString() {
		// Returns null even when a Qualification has been set through the other setter.
		return null;
	}

	@Override
	public boolean isAssignmentByMatchingIds() {
		return isMatchingIdAssign;
	}

	@Override
	public boolean isAssignmentToDefaults() {

		return isDefaultAssign;
	}

	@Override
	public void setAssignmentByMatchingIds(boolean byMatchingIds) {
		this.isMatchingIdAssign = byMatchingIds;

	}

	@Override
	public void setAssignmentToDefaults(boolean isSetToDefaults) {
		this.isDefaultAssign = isSetToDefaults;

	}

	@Override
	public void setMultiMatchOption(int multiMatchOption) {
		this.multiMatchOption = multiMatchOption;

	}

	@Override
	public void setNoMatchOption(int noMatchOption) {
		this.noMatchOption = noMatchOption;

	}

	@Override
	public void setSetIfQualification(Qualification setIfQualification) {
		this.qualification = setIfQualification;
	}

	/**
	 * Ignores its argument; only the Qualification overload stores a qualification.
	 */
	@Override
	public void setSetIfQualification(String setIfQualification) {
	}

	@Override
	public void setServerName(String fromServer) {
		// A null server name leaves the current value, which is "@" until first set; other names
		// pass through the interner before they are stored.
		if (null != fromServer){
            this.serverName = StrongStringPoolInterner.getInstance().intern(fromServer);
        }
	}

	@Override
	public void setFormName(String readValuesFrom) {
		if (null != readValuesFrom){
            this.schemaName = StrongStringPoolInterner
                    .getInstance().intern(readValuesFrom);
        }

	}

	public AssignFieldOperand() {
		super();
	}

	public AssignFieldOperand(int fieldId) {
		super(fieldId);
	}

	/**
	 * Both sample getters here and the sample-name getters below return null, and the sample
	 * setters discard their input.
	 */
	public String getSampleForm() {
		return null;
	}

	public String getSampleServer() {
		return null;
	}

	public void setWorkflowType(WorkflowType workflowType) {
		this.workflowType = workflowType;
	}

	public WorkflowType getWorkflowType() {
		return workflowType;
	}

	public String getPrimaryForm() {
		return this.primaryForm;
	}

	public void setPrimaryForm(String primaryForm) {
		// Unlike the server and form setters, this passes the value to the interner without a null
		// check.
		this.primaryForm = StrongStringPoolInterner.getInstance().intern(primaryForm);
	}

	public WorkflowDef getWorkflowDef() {
		return workflowDef;
	}

	public void setWorkflowDef(WorkflowDef workflowDef) {
		this.workflowDef = workflowDef;
	}

	@Override
	public Assignment.AssignType getAssignType() {
		// Always Field, whatever the stored workflow type.
		return Assignment.AssignType.Field;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		  // Only the qualification is cloned here, so the copy can change its set-if qualification
		  // without touching this one; this method does not clone workflowDef or workflowType.
		  final AssignFieldOperand obj = (AssignFieldOperand)super.clone();
		 if ( this.qualification != null){
			 obj.setSetIfQualification((Qualification) this.qualification.clone());
		 }
		 return obj;
	}

	@Override
	public FilterAction.ActionPhase getActionPhase() {
		return null;
	}

	@Override
	public String getSampleFormName() {
		return null;
	}

	@Override
	public String getSampleServerName() {
		return null;
	}

	@Override
	public void setSampleFormName(String sampleForm) {
	}

	@Override
	public void setSampleServerName(String sampleFormServerName) {
	}

	@Override
	public void setFieldAssignments(List<FieldAssignmentPair> fieldListCopyOut) {
	}

	@Override
	public WorkflowActionType getActionType() {
		// Always SET_FIELDS for this operand.
		return WorkflowActionType.SET_FIELDS;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the parent hash so the inherited field state is part of the result.
		int result = super.hashCode();
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (isDefaultAssign ? 1231 : 1237);
		result = prime * result + (isMatchingIdAssign ? 1231 : 1237);
		result = prime * result + multiMatchOption;
		result = prime * result + noMatchOption;
		result = prime * result
				+ ((primaryForm == null) ? 0 : primaryForm.hashCode());
		result = prime * result
				+ ((qualification == null) ? 0 : qualification.hashCode());
		result = prime * result
				+ ((schemaName == null) ? 0 : schemaName.hashCode());
		result = prime * result
				+ ((serverName == null) ? 0 : serverName.hashCode());
		result = prime * result
				+ ((workflowDef == null) ? 0 : workflowDef.hashCode());
		result = prime * result
				+ ((workflowType == null) ? 0 : workflowType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// super.equals must reject null, since obj.getClass() is called on the next check.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AssignFieldOperand other = (AssignFieldOperand) obj;
		if (isDefaultAssign != other.isDefaultAssign) {
			return false;
		}
		if (isMatchingIdAssign != other.isMatchingIdAssign) {
			return false;
		}
		if (multiMatchOption != other.multiMatchOption) {
			return false;
		}
		if (noMatchOption != other.noMatchOption) {
			return false;
		}
		if (primaryForm == null) {
			if (other.primaryForm != null) {
				return false;
			}
		} else if (!primaryForm.equals(other.primaryForm)) {
			return false;
		}
		if (qualification == null) {
			if (other.qualification != null) {
				return false;
			}
		} else if (!qualification.equals(other.qualification)) {
			return false;
		}
		if (schemaName == null) {
			if (other.schemaName != null) {
				return false;
			}
		} else if (!schemaName.equals(other.schemaName)) {
			return false;
		}
		if (serverName == null) {
			if (other.serverName != null) {
				return false;
			}
		} else if (!serverName.equals(other.serverName)) {
			return false;
		}
		if (workflowDef == null) {
			if (other.workflowDef != null) {
				return false;
			}
		} else if (!workflowDef.equals(other.workflowDef)) {
			return false;
		}
		// Compared with !=, so the two workflow types must be the same reference.
		if (workflowType != other.workflowType) {
			return false;
		}
		return true;
	}

}
