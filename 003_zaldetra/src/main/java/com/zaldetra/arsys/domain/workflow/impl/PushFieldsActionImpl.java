/*
 * Holds the settings of a PUSH_FIELDS workflow action: a list of field assignment pairs, a sample
 * server and form, a target server and form, a primary form, a push-if qualification and two
 * integer match options. Getters and setters store values as given, with no copying or checks.
 * clone gives the copy its own assignment list and qualification. equals, hashCode and toString
 * draw on the superclass plus only the assignment list, sample server and sample form. The action
 * always reports the second filter phase.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class PushFieldsActionImpl extends ActionImpl implements PushFieldsAction, Cloneable, Serializable
{

	private static final long serialVersionUID = 4474139863731533387L;

	// action entity fields
	private String pushToServer;

    private String pushToForm;

	public PushFieldsActionImpl() {
	}

	/**
	 * Sets only the sample form, sample server and assignment list; the target server and form,
	 * primary form and qualification stay null, and both match options start at 0. The list is
	 * kept by reference, so later changes by the caller show through getFieldAssignments.
	 */
	public PushFieldsActionImpl(String sampleForm, String sampleServer,
			List<FieldAssignmentPair> pushFieldsList) {
		setSampleFormName(sampleForm);
		setSampleServerName(sampleServer);
		setFieldAssignments(pushFieldsList);
	}

	public String getSampleFormName() {
		return sampleForm;
	}

	public void setSampleFormName(String sampleForm) {
		this.sampleForm = sampleForm;
	}

	public String getSampleServerName() {
		return sampleServer;
	}

	public void setSampleServerName(String sampleServer) {
		this.sampleServer = sampleServer;
	}

	public List<FieldAssignmentPair> getFieldAssignments() {
		return pushFieldsList;
	}

	public void setFieldAssignments(List<FieldAssignmentPair> pushFieldsList) {
		this.pushFieldsList = pushFieldsList;
	}

	// action entity fields
	private List<FieldAssignmentPair> pushFieldsList;
	private String sampleServer;
	private String sampleForm;

	private String primaryForm;
    private Qualification pushIfQualification;
    /**
     * Both match options are stored as given with no range check and read 0 until set.
     */
    private int noMatchOption;
    private int anyMatchOption;

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies every field by reference, so the list and qualification are replaced
		// below to keep the clone from sharing them; strings need no copy since they cannot
		// change.
		PushFieldsActionImpl obj = (PushFieldsActionImpl) super.clone();
		if (pushFieldsList != null) {
			int nLen = pushFieldsList.size();
			// Each pair is cloned in order into a list of matching size, so editing a pair in the
			// clone leaves the original untouched; a null list stays null in the clone.
			obj.pushFieldsList = new ArrayList<>(nLen);
			for (int i = 0 ; i < nLen ; i++) {
				obj.pushFieldsList.add(pushFieldsList.get(i).clone());
			}
		}
        if (pushIfQualification != null) {
            obj.pushIfQualification = (Qualification)pushIfQualification.clone();
        }
		return obj;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// The type test runs before the identity check and also rejects null.
		if (!(obj instanceof PushFieldsActionImpl)) {
			return false;
		}
        if (this == obj) {
        	return true;
        }

        PushFieldsActionImpl rhs = (PushFieldsActionImpl) obj;
        // Two actions that differ only in target server or form, primary form, qualification or
        // match options compare equal. hashCode uses the same fields, so equal objects hash alike.
        return new EqualsBuilder().appendSuper(
        	super.equals(obj)).append(
        		this.pushFieldsList, rhs.pushFieldsList).append(
                 this.sampleServer, rhs.sampleServer).append(
                 this.sampleForm, rhs.sampleForm).isEquals();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
			appendSuper(super.hashCode()).
			append(this.pushFieldsList).
			append(this.sampleServer).
			append(this.sampleForm).toHashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
			appendSuper(super.toString()).
			append("Push Fields List", this.pushFieldsList).
			append("Sample Server", this.sampleServer).
			append("Sample Form", this.sampleForm).toString();
	}

    public int getAnyMatchOption()
    {
        return anyMatchOption;
    }

    public void setAnyMatchOption(int anyMatchOption)
    {
        this.anyMatchOption = anyMatchOption;
    }

    public int getNoMatchOption()
    {
        return noMatchOption;
    }

    public void setNoMatchOption(int noMatchOption)
    {
        this.noMatchOption = noMatchOption;
    }

    public Qualification getPushIfQualification()
    {
        return pushIfQualification;
    }

    public void setPushIfQualification(Qualification pushIfQualification)
    {
        this.pushIfQualification = pushIfQualification;
    }

    public String getFormName() {
		return pushToForm;
	}

	/**
	 * The value goes into pushToForm, the field getFormName returns.
	 */
	public void setFormName(String fromForm) {
		this.pushToForm = fromForm;
	}

	public String getServerName() {
		return pushToServer;
	}

	public void setServerName(String fromServer) {
		this.pushToServer = fromServer;
	}

	public String getPrimaryForm() {
		return primaryForm;
	}

	public void setPrimaryForm(String primaryForm) {
		this.primaryForm = primaryForm;
	}

	/**
	 * The phase is fixed and does not depend on any field.
	 */
	public FilterAction.ActionPhase getActionPhase() {
		return FilterAction.ActionPhase.SECOND_PHASE;
	}

	public WorkflowActionType getActionType() {
		return WorkflowActionType.PUSH_FIELDS;
	}
}
