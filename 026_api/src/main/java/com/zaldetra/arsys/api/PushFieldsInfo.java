package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Maps to the two-member ARPushFieldsStruct. The Offset values give the member order, so field
 * must stay at 0 and assign at 1.
 */
@ARStructTypeInfo(Name = "ARPushFieldsStruct", NumberOfMembers = 2)
public class PushFieldsInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = 6479091060076328315L;
  @ARStructMemTypeInfo(Name = "field", Offset = 0)
  private AssignFieldInfo m_field;
  @ARStructMemTypeInfo(Name = "assign", Offset = 1)
  private AssignInfo m_assignment;

  /**
   * Retrieve the push field assignment as a String value.
   * 
   * @return the push field assignment as a String value.
   */
  public String getAssignmentAsString()
  {
    // Returns null, not an empty string, when no assignment has been set.
    return (m_assignment != null) ? m_assignment.getAssignmentAsString() : null;
  }

  /**
   * Set the push field assignment from a String value.
   * 
   * @param assignment
   *          the push field assignment string.
   */
  public void setAssignmentAsString(String assignment)
  {
    // Creates the assignment on first use, so an instance built with the no-argument constructor
    // can be filled from a string.
    if (m_assignment == null)
      m_assignment = new AssignInfo();
    m_assignment.setAssignmentAsString(assignment);
  }

  /**
   * Retrieve the push field assignment type. @see com.zaldetra.arsys.api.AssignInfo
   * 
   * @return the push field assignment type.
   */
  public int getAssignmentType()
  {
    // Yields 0 when no assignment is set, so callers cannot tell that case apart from an
    // assignment whose type is 0.
    return (m_assignment != null) ? m_assignment.getAssignType() : 0;
  }

  public PushFieldsInfo()
  {

  }

  public PushFieldsInfo(AssignFieldInfo field, AssignInfo assign)
  {
    m_field = field;
    m_assignment = assign;
  }

  public AssignFieldInfo getField()
  {
    return m_field;
  }

  public void setField(AssignFieldInfo field)
  {
    m_field = field;
  }

  public AssignInfo getAssignment()
  {
    return m_assignment;
  }

  public void setAssignment(AssignInfo assignment)
  {
    m_assignment = assignment;
  }

  /**
   * Old name for getAssignment. Both read and write the same member as the current accessors.
   */
  @Deprecated
  public AssignInfo getAssign()
  {
    return m_assignment;
  }

  @Deprecated
  public void setAssign(AssignInfo assign)
  {
    m_assignment = assign;
  }

  /**
   * Clone the object
   * 
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies references only. The field and assignment are cloned below so that
    // changing the copy leaves this object untouched.
    PushFieldsInfo clonedObj = (PushFieldsInfo) super.clone();

    if (m_field != null)
    {
      clonedObj.m_field = (AssignFieldInfo) m_field.clone();
    }

    if (m_assignment != null)
    {
      clonedObj.m_assignment = (AssignInfo) m_assignment.clone();
    }

    return clonedObj;
  }

  public boolean equals(Object other) {
		// instanceof is false for null, so null never equals this object.
		if (! (other instanceof PushFieldsInfo)) {
			return false;
		}

		if (this == other) {
			return true;
		}

		PushFieldsInfo rhs = (PushFieldsInfo) other;

		return new EqualsBuilder().append(m_field, rhs.m_field).append(
				m_assignment, rhs.m_assignment).isEquals();
	}
  
  /**
   * Compares the field and the assignment using the given server and form names as context.
   */
  public boolean equals(Object other, String serverNameContext, String formNameContext, String fromFormName, String toFormName)
  {
    // Unlike equals(Object), each member is compared through its own context-aware equals. A null
    // member matches only a null member.
    if (this == other) {
      return true;
    }
    
    if (other == null || !(other instanceof PushFieldsInfo))
      return false;
   
    PushFieldsInfo rhs = (PushFieldsInfo)other;
    
    return ((m_field == null) ? (rhs.m_field == null) : m_field.equals(rhs.m_field, serverNameContext, formNameContext, fromFormName, toFormName)) &&
           ((m_assignment == null) ? (rhs.m_assignment == null) : m_assignment.equals(rhs.m_assignment, serverNameContext, formNameContext, fromFormName, toFormName));
  }
  
  /**
   * Built from the same two members as equals(Object), so equal objects hash alike.
   */
  public int hashCode() {
		return new HashCodeBuilder(17, 37).append(m_field).append(m_assignment)
				.toHashCode();
  }
  
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance()
				.getToStringStyle()).append("Field", m_field).append("Assign",
				m_assignment).toString();
	}
  
  /**
   * Creates a marker assignment for the given special field id: the target field on the
   * given form is assigned from the same field id on the current form ("@").
   * @param fieldId
   * @param server
   * @param form
   * @param qualifierInfo
   * @param noMatchOption
   * @param multiMatchOption
   * @return the marker assignment
   */
  static PushFieldsInfo getMarkerForSpecialAssignments(
      int            fieldId, 
      String                     server,
      String                     form,
      QualifierInfo              qualifierInfo,
      int            noMatchOption,
      int            multiMatchOption)
  {
    // The target side takes the caller's server, form, qualifier and match options.
    PushFieldsInfo pushFieldsInfo = new PushFieldsInfo();
    AssignFieldInfo assignFieldInfo= new AssignFieldInfo();
    assignFieldInfo.setTag(1);
    assignFieldInfo.setNoMatchOption(noMatchOption);
    assignFieldInfo.setMultiMatchOption(multiMatchOption);
    assignFieldInfo.setServer(server);
    assignFieldInfo.setForm(form);
    assignFieldInfo.setFieldId(fieldId);
    assignFieldInfo.setQualifier(qualifierInfo);
    pushFieldsInfo.setField(assignFieldInfo);

    AssignInfo assignInfo = new AssignInfo();
    assignInfo.setAssignType(2);

    // A second AssignFieldInfo keeps the source side from sharing state with the target. It reads
    // the same field id from form "@" and carries no qualifier.
    assignFieldInfo= new AssignFieldInfo();
    assignFieldInfo.setTag(1);
    assignFieldInfo.setFieldId(fieldId);
    assignFieldInfo.setServer(server);
    assignFieldInfo.setForm("@");
    assignFieldInfo.setQualifier(null);
    assignFieldInfo.setNoMatchOption(noMatchOption);
    assignFieldInfo.setMultiMatchOption(multiMatchOption);
    
    assignInfo.setField(assignFieldInfo);
    
    pushFieldsInfo.setAssignment(assignInfo);
    
    return pushFieldsInfo;
  }
  
  /**
   * Generate a marker used to indicate that PushFieldInfo push with the matching field Ids
   * while assigning.
   * @param server
   * @param form
   * @param qualifierInfo
   * @param noMatchOption
   * @param multiMatchOption
   * @return the marker assignment
   */
  static PushFieldsInfo getMarkerForAssignmentByMatchingIds(
      String                     server,
      String                     form,
      QualifierInfo              qualifierInfo,
      int            noMatchOption,
      int            multiMatchOption)
  {
    return getMarkerForSpecialAssignments(98, server, form, qualifierInfo, noMatchOption, multiMatchOption);
  }

  /**
   * Generate a marker used to indicate that PushFieldInfo push to default values instead of field values.
   * @param server
   * @param form
   * @param qualifierInfo
   * @param noMatchOption
   * @param multiMatchOption
   * @return the marker assignment
   */
  static PushFieldsInfo getMarkerForAssignmentToDefaults(
      String                     server,
      String                     form,
      QualifierInfo              qualifierInfo,
      int            noMatchOption,
      int            multiMatchOption)
  {
    return getMarkerForSpecialAssignments(97, server, form, qualifierInfo, noMatchOption, multiMatchOption);
  }
  
  private void updateFieldSettings(String           server, 
                                   String           form, 
                                   QualifierInfo    qualifierInfo,
                                   String           approverSet,
                                   String           dynSetManually,
                                   int  noMatchOption,
                                   int  multiMatchOption,
                                   ARServerUser     user)
  {
    // Precondition: the field must already be set, otherwise this throws NullPointerException.
    AssignFieldInfo assignField = this.getField();
    assignField.setServer(server);
    assignField.setForm(form);
    assignField.setQualifier(qualifierInfo);
    assignField.setNoMatchOption(noMatchOption);
    assignField.setMultiMatchOption(multiMatchOption);
  }
  
  /**
   * Applies the given server, form, qualifier and match options to the field of each entry.
   * @param pushFieldsList
   * @param server
   * @param form
   * @param qualifierInfo
   * @param noMatchOption
   * @param multiMatchOption
   */
  static void fixARAssignFieldStruct( List<PushFieldsInfo> pushFieldsList,
                                String                     server,
                                String                     form,
                                QualifierInfo              qualifierInfo,
                                String                     approverSet,
                                String                     dynSetManually,
                                int                        noMatchOption,
                                int                        multiMatchOption,
                                ARServerUser               user)
  {
    // A null or empty list is left as it is.
    if (pushFieldsList == null || pushFieldsList.size() <= 0) 
    {
      return;
    }
    
    // Every entry is updated in place with the same server, form, qualifier and match options.
    for(PushFieldsInfo pushFields : pushFieldsList)
    {
      pushFields.updateFieldSettings(server, form, qualifierInfo, approverSet, dynSetManually, noMatchOption, multiMatchOption, user);
    }
  }
}
