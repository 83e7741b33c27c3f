package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Contains actions of the Assign type.
 * <p>
 * These actions take data from a field in a source form and assign it to one or more fields in the local
 * execution-context (target) form.
 * </p>
 * <p>
 * A single active link can include any combination of actions of this type.
 * </p>
 * <p>
 * This class must implement Cloneable (and Serializable).
 * </p>
 */
public class SetFieldsFromForm extends SetFieldsAction implements ActiveLinkAction, FilterAction, Cloneable, Serializable {
	private static final long serialVersionUID = -3900257526767435755L;

	/**
	 * Qualification for identifying records - AREntryQualifierStruct. Required for all qualifications involving user
	 * input.
	 */
	private QualifierInfo setIfQualification;

	/**
	 * This is held separately from the QualifierInfo qualification. Only the String overload of
	 * setSetIfQualification writes it, and the QualifierInfo setter leaves it unchanged.
	 */
	private String setIfQualificationAsString;

	/**
	 * How to handle a no-match condition. Valid values are: 0 (Raise an error), 1
	 * (Ignore),
	 * and 2 (Use default values).
	 */
	private int noMatchOption;

	/**
	 * How to handle a multiple match condition. Valid values are: 0 (Raise an error), 1
	 * (Ignore), and 2 (Use first match).
	 */
	private int multiMatchOption;

	/**
	 * Create a new empty SetFieldsFromForm object.
	 */
	public SetFieldsFromForm() {
		// Every constructor ends in the five-argument form. Values that are not given become null,
		// and the list starts empty.
		this(new ArrayList<FieldAssignInfo>());
	}

	/**
	 * Create a new SetFieldsFromForm object.
	 * 
	 * @param assignments
	 *          A list of field assignments.
	 */
	public SetFieldsFromForm(List<FieldAssignInfo> assignments) {
		this(null, null, assignments);
	}

	/**
	 * Create a new SetFieldsFromForm object.
	 * 
	 * @param serverName
	 *          From Server control field to read the incoming data from.
	 * @param formName
	 *          Location of the incoming data (location key string).
	 * @param assignments
	 *          A list of field assignments.
	 */
	public SetFieldsFromForm(String serverName, String formName, List<FieldAssignInfo> assignments) {
		this(serverName, formName, null, null, assignments);
	}

	/**
	 * Create a new SetFieldsFromForm object.
	 * 
	 * @param serverName
	 *          From Server control field to read the incoming data from.
	 * @param formName
	 *          Location of the incoming data (location key string).
	 * @param sampleServer
	 *          Sample server name.
	 * @param sampleForm
	 *          Sample form name.
	 * @param assignments
	 *          A list of field assignments.
	 */
	public SetFieldsFromForm(String serverName, String formName, String sampleServer, String sampleForm, List<FieldAssignInfo> assignments) {
		// The superclass constructor must run first. Server, form and sample names are then
		// written through the inherited setters.
		super(assignments);
		super.setFromServer(serverName);
		super.setReadValuesFrom(formName);
		super.setSampleForm(sampleForm);
		super.setSampleServer(sampleServer);
	}

	/**
	 * Gets how to handle a multiple match condition.
	 * 
	 * @return Valid values are:
	 *         <ul>
	 *         <li>0 - Raise an error.</li>
	 *         <li>1 - Ignore.</li>
	 *         <li>2 - Use first match.</li>
	 *         </ul>
	 */
	public int getMultiMatchOption() {
		return this.multiMatchOption;
	}

	/**
	 * Sets how to handle a multiple match condition.
	 * 
	 * @param multiMatchOption
	 *          - Suggested values are:
	 *          <ul>
	 *          <li>0 - Raise an error.</li>
	 *          <li>1 - Ignore.</li>
	 *          <li>2 - Use first match.</li>
	 *          </ul>
	 */
	public void setMultiMatchOption(int multiMatchOption) {
		this.multiMatchOption = multiMatchOption;
	}

	/**
	 * Gets how to handle a no-match condition.
	 * 
	 * @return Valid values are:
	 *         <ul>
	 *         <li>0 - Raise an error.</li>
	 *         <li>1 - Ignore.</li>
	 *         <li>2 - Use default values.</li>
	 *         </ul>
	 */
	public int getNoMatchOption() {
		return this.noMatchOption;
	}

	/**
	 * Sets how to handle a no-match condition.
	 * 
	 * @param noMatchOption
	 *          - Valid values are:
	 *          <ul>
	 *          <li>0 - Raise an error.</li>
	 *          <li>1 - Ignore.</li>
	 *          <li>2 - Use default values.</li>
	 *          </ul>
	 */
	public void setNoMatchOption(int noMatchOption) {
		this.noMatchOption = noMatchOption;
	}

	public String getSetIfQualificationAsString() {
		return setIfQualificationAsString;
	}

	/**
	 * Because of the two overloads, a call with a bare null literal does not compile without a
	 * cast to String or QualifierInfo.
	 */
	public void setSetIfQualification(String setIfQualificationAsString) {
		this.setIfQualificationAsString = setIfQualificationAsString;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.SetFieldsAction#clone() */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The QualifierInfo is cloned so that editing the copy's qualification does not change
		// this object. The string form is an immutable String and is shared.
		SetFieldsFromForm clonedObject = (SetFieldsFromForm) super.clone();
		if (this.setIfQualification != null) {
			clonedObject.setIfQualification = (QualifierInfo) this.setIfQualification.clone();
		}
		return clonedObject;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.SetFieldsAction#equals(java.lang.Object) */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SetFieldsFromForm)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		SetFieldsFromForm rhs = (SetFieldsFromForm) obj;
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		// Both the QualifierInfo and its string form take part, along with both match options.
		return equalsBuilder.appendSuper(super.equals(obj)).append(this.setIfQualification, rhs.setIfQualification).append(this.setIfQualificationAsString, rhs.setIfQualificationAsString)
			.append(this.noMatchOption, rhs.noMatchOption).append(this.multiMatchOption, rhs.multiMatchOption).isEquals();
	}

	@Override
	public boolean equals(Object obj, String fromServer, String readValuesFrom, String sampleServer, String sampleForm) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof SetFieldsFromForm)) {
			return false;
		}
		SetFieldsFromForm otherObject = (SetFieldsFromForm) obj;
		return super.equals(otherObject, fromServer, readValuesFrom, sampleServer, sampleForm)
				&& ((getSampleForm() == null) ? otherObject.getSampleForm() == null : getSampleForm().equals(otherObject.getSampleForm()))
				&& ((getSampleServer() == null) ? otherObject.getSampleServer() == null : getSampleServer().equals(otherObject.getSampleServer()));
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.SetFieldsAction#hashCode() */
	@Override
	public int hashCode() {
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
		// Only the inherited hash, the sample server and the sample form are hashed. Leaving out
		// the qualification and match options still keeps objects that are equal under equals on
		// the same hash.
		return hashCodeBuilder.appendSuper(super.hashCode()).append(getSampleServer()).append(getSampleForm()).toHashCode();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.SetFieldsAction#toString() */
	@Override
	public String toString() {
		ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
		return toStringBuilder.appendSuper(super.toString()).append("Sample Server", getSampleServer()).append("Sample Form", getSampleForm()).toString();
	}

	/**
	 * Checks whether the assignment in this action is done based on matching ids of the corresponding elements in
	 * the local and source forms.
	 * <p>
	 * Note: Assignment by matching ids is done when the first FieldAssignInfo in this action is a field assignment
	 * whose field id and assigned field id are both 98.
	 * </p>
	 * 
	 * @return true if this action performs an assignment by matching ids, false otherwise.
	 */
	public boolean isAssignmentByMatchingIds() {
		List<FieldAssignInfo> srcAssignList = getSetFieldsList();
		// Only the first assignment is inspected. A null or empty list, or a null first entry,
		// means ordinary assignment.
		if ((srcAssignList == null) || (srcAssignList.size() <= 0)) {
			return false;
		}
		FieldAssignInfo myAssignInfo = srcAssignList.get(0);
		if (myAssignInfo == null) {
			return false;
		}
		// 98 marks assignment by matching ids, 2 is a field assignment
		if ((myAssignInfo.getFieldId() == 98) && (myAssignInfo.getAssignmentType() == 2) && (myAssignInfo.getAssignment() != null)
				&& (myAssignInfo.getAssignment().getField().getFieldId() == 98)) {
			return true;
		}
		return false;
	}

	/**
	 * Transforms this action into an assign-by-matching-ids action, or not, depending on the value assigned to the
	 * <code>enabled</code> argument of this method.
	 * 
	 * @param enabled
	 *          if it is true, this action will perform an assignment by matching ids. Otherwise, if it is false, this
	 *          action will be an ordinary field assignment.
	 */
	public void setAssignmentByMatchingIds(boolean enabled) {
		if (enabled) {
			// Enabling replaces the whole assignment list with a single marker. The marker is
			// built from the current from-server, read-values-from, qualification and match
			// options, so those should be set before enabling or refreshed later through
			// fixFieldAssignments.
			FieldAssignInfo myAssignInfo = FieldAssignInfo.getMarkerForAssignmentByMatchingIds(getFromServer(), getReadValuesFrom(), getSetIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<FieldAssignInfo> srcAssignList = new ArrayList<FieldAssignInfo>();
			srcAssignList.add(myAssignInfo);
			this.setSetFieldsList(srcAssignList);
		} else {
			// Disabling clears the list only while it holds the matching-ids marker. Any other
			// assignment list is left as it is.
			if (this.isAssignmentByMatchingIds()) {
				this.setSetFieldsList(new ArrayList<FieldAssignInfo>());
			}
		}
	}

	/**
	 * Checks whether the assignment in this action is 'to defaults'.
	 * <p>
	 * Note: Assignments to defaults are performed when the first FieldAssignInfo in this action is a field assignment
	 * whose field id and assigned field id are both 97.
	 * </p>
	 * 
	 * @return true if this action performs assignments to defaults, false otherwise.
	 */
	public boolean isAssignmentToDefaults() {
		List<FieldAssignInfo> srcAssignList = getSetFieldsList();
		if ((srcAssignList == null) || (srcAssignList.size() <= 0)) {
			return false;
		}
		FieldAssignInfo myAssignInfo = srcAssignList.get(0);
		if (myAssignInfo == null) {
			return false;
		}
		// 97 marks assignment to defaults, 2 is a field assignment
		if ((myAssignInfo.getFieldId() == 97) && (myAssignInfo.getAssignmentType() == 2) && (myAssignInfo.getAssignment() != null)
				&& (myAssignInfo.getAssignment().getField().getFieldId() == 97)) {
			return true;
		}
		return false;
	}

	/**
	 * Transforms this action into an assign-to-defaults action, or not, depending on the value assigned to the
	 * <code>enabled</code> argument of this method.
	 * 
	 * @param enabled
	 *          if it is true, this action will perform assignment to defaults. Otherwise, if it is false, this action
	 *          will be an ordinary field assignment.
	 */
	public void setAssignmentToDefaults(boolean enabled) {
		if (enabled) {
			// Like the matching-ids case, this discards every existing assignment and captures the
			// current server, form, qualification and options in the marker.
			FieldAssignInfo myAssignInfo = FieldAssignInfo.getMarkerForAssignmentToDefaults(getFromServer(), getReadValuesFrom(), getSetIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<FieldAssignInfo> srcAssignList = new ArrayList<FieldAssignInfo>();
			srcAssignList.add(myAssignInfo);
			this.setSetFieldsList(srcAssignList);
		} else {
			// The list is cleared only when it currently holds the defaults marker. Ordinary
			// assignments survive a disable.
			if (this.isAssignmentToDefaults()) {
				this.setSetFieldsList(new ArrayList<FieldAssignInfo>());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.SetFieldsAction#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser) */
	@Override
	void fromVariant(Object[] objlist, ARServerUser context) {
		if (objlist == null) {
			return;
		}

		super.fromVariant(objlist, context);
	}

	void fixFieldAssignments(ARServerUser context) {
		// Marker lists are rebuilt from scratch so they pick up the current server, form,
		// qualification and options. Matching ids is tested before defaults.
		if (isAssignmentByMatchingIds()) {
			FieldAssignInfo newAssignInfo = FieldAssignInfo.getMarkerForAssignmentByMatchingIds(getFromServer(), getReadValuesFrom(), getSetIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<FieldAssignInfo> srcAssignList = new ArrayList<FieldAssignInfo>();
			srcAssignList.add(newAssignInfo);
			this.setSetFieldsList(srcAssignList);
		} else if (isAssignmentToDefaults()) {
			FieldAssignInfo newAssignInfo = FieldAssignInfo.getMarkerForAssignmentToDefaults(getFromServer(), getReadValuesFrom(), getSetIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<FieldAssignInfo> srcAssignList = new ArrayList<FieldAssignInfo>();
			srcAssignList.add(newAssignInfo);
			this.setSetFieldsList(srcAssignList);
		} else {
			// Ordinary assignments pass empty strings in the positions the Filter API variant uses
			// for its service name.
			fixARAssignFieldStruct(getSetFieldsList(), getFromServer(), getReadValuesFrom(), getSetIfQualification(), "", "", getNoMatchOption(), getMultiMatchOption(), context);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.SetFieldsAction#toVariant(com.zaldetra.arsys.api.ARServerUser) */
	@Override
	Object toVariant(ARServerUser context) {
		Object[] retval = (Object[]) super.toVariant(context);
		// the sample server and sample form go into the second element
		Object[] submitArray = (Object[]) retval[1];
		// Slots 1 and 2 of the nested array are overwritten in place. The superclass must return
		// at least two elements, with the second being an Object[] of length three or more.
		submitArray[1] = getSampleServer();
		submitArray[2] = getSampleForm();
		return retval;
	}

	public QualifierInfo getSetIfQualification() {
		return this.setIfQualification;
	}

	public void setSetIfQualification(QualifierInfo setIfQualification) {
		this.setIfQualification = setIfQualification;
	}

}
