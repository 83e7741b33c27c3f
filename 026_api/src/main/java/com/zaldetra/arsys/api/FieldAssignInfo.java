/*
 * Pairs a target field id with an AssignInfo that says how that field gets its value, plus static
 * helpers for lists of such pairs. buildFieldAssignmentList walks a list and raises one of two
 * caller flags when it meets a marker entry; otherwise it asks each AssignInfo to prepare its
 * assignment string for the given server and form. The getMarker methods build those marker
 * entries with the same field ids, 98 and 97, that the list walk tests for, so the two sides must
 * stay in step.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@ARStructTypeInfo(Name="ARFieldAssignStruct", NumberOfMembers=2)
public class FieldAssignInfo
  implements Cloneable, Serializable
{
  private static final long serialVersionUID = 8200926745267553652L;

  @ARStructMemTypeInfo(Name="fieldId", Offset=0)
  private int m_fieldId;

  @ARStructMemTypeInfo(Name="assignment", Offset=1)
  private AssignInfo m_assignment;

  /**
   * Both string accessors delegate to the nested AssignInfo. The getter yields null when no
   * assignment is set, while the setter first creates an empty AssignInfo so a string can be
   * stored on a fresh object.
   */
  public String getAssignmentAsString()
  {
    return this.m_assignment != null ? this.m_assignment.getAssignmentAsString() : null;
  }

  public void setAssignmentAsString(String value)
  {
    if (this.m_assignment == null)
      this.m_assignment = new AssignInfo();
    this.m_assignment.setAssignmentAsString(value);
  }

  /**
   * Returns 0 when no assignment is set, otherwise the nested assign type.
   */
  public int getAssignmentType()
  {
    return this.m_assignment != null ? this.m_assignment.getAssignType() : 0;
  }

  public FieldAssignInfo()
  {
  }

  public FieldAssignInfo(int in_fieldId, AssignInfo in_asgnmt)
  {
    setFieldId(in_fieldId);
    setAssignment(in_asgnmt);
  }

  public int getFieldId()
  {
    return this.m_fieldId;
  }

  public void setFieldId(int fieldId)
  {
    this.m_fieldId = fieldId;
  }

  public AssignInfo getAssignment()
  {
    return this.m_assignment;
  }

  public void setAssignment(AssignInfo assignment)
  {
    this.m_assignment = assignment;
  }

  /**
   * Deep-copies the nested AssignInfo so that changing the copy's assignment leaves the original
   * alone; super.clone() copies the field id.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    FieldAssignInfo copy = (FieldAssignInfo)super.clone();
    if (this.m_assignment != null) {
      copy.m_assignment = ((AssignInfo)this.m_assignment.clone());
    }
    return copy;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof FieldAssignInfo)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    FieldAssignInfo myClass = (FieldAssignInfo)obj;

    return new EqualsBuilder().append(this.m_fieldId, myClass.m_fieldId).append(this.m_assignment, myClass.m_assignment).isEquals();
  }

  /**
   * Works like equals but passes the server, form, exit key and embedded schema name down to
   * AssignInfo's own context-aware comparison. Differing field ids give false without looking at
   * the assignments, and a null assignment matches only another null assignment.
   */
  public boolean equals(Object obj, String server, String form, String exitKey, String embeddedSchemaName)
  {
    if (this == obj)
      return true;
    if ((obj == null) || (!(obj instanceof FieldAssignInfo)))
      return false;
    FieldAssignInfo cmpObj = (FieldAssignInfo)obj;
    boolean ret = false;
    if (this.m_fieldId == cmpObj.m_fieldId) {
      if (this.m_assignment == null)
        ret = cmpObj.m_assignment == null;
      else
        ret = this.m_assignment.equals(cmpObj.m_assignment, server, form, exitKey, embeddedSchemaName);
    }
    return ret;
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).append(this.m_fieldId).append(this.m_assignment).toHashCode();
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Field Id", this.m_fieldId).append("Assignment", this.m_assignment).toString();
  }

  /**
   * Both flags are reset to 0 first, so a null or empty list leaves them at 0. The walk stops at
   * the first entry with field id 98 or 97 and sets the matching flag to 1; entries before it have
   * been prepared, entries after it are not.
   */
  public static void buildFieldAssignmentList(ARServerUser control, String server, String formName, OutputInteger matchingIdsFlag, OutputInteger defaultsFlag, List<FieldAssignInfo> assignList)
    throws ARException
  {
    matchingIdsFlag.setValue(0);
    defaultsFlag.setValue(0);
    if ((assignList != null) && (assignList.size() > 0)) {
      for (FieldAssignInfo assign : assignList) {
        int fieldId = assign.getFieldId();

        if (fieldId == 98)
        {
          matchingIdsFlag.setValue(1);
          return;
        }
        if (fieldId == 97)
        {
          defaultsFlag.setValue(1);
          return;
        }

        // Regular entries get their assignment string prepared against the server and form, keyed
        // by the target field id.
        assign.getAssignment().prepareAssignmentString(control, server, fieldId, formName);
      }
    }
  }

  /**
   * Builds a marker whose target field id and the id inside its AssignFieldInfo are the same
   * value, carrying the lookup server, form, qualifier and the no-match and multi-match options.
   */
  static FieldAssignInfo getMarkerForSpecialAssignments(int fieldId, String server, String formName, QualifierInfo qual, int noMatchOption, int multiMatchOption)
  {
    FieldAssignInfo assign = new FieldAssignInfo();
    assign.setFieldId(fieldId);

    AssignInfo asgt = new AssignInfo();
    asgt.setAssignType(2);

    AssignFieldInfo assignField = new AssignFieldInfo();
    assignField.setTag(1);
    assignField.setFieldId(fieldId);
    assignField.setServer(server);
    assignField.setForm(formName);
    assignField.setQualifier(qual);
    assignField.setNoMatchOption(noMatchOption);
    assignField.setMultiMatchOption(multiMatchOption);

    asgt.setField(assignField);

    assign.setAssignment(asgt);

    return assign;
  }

  static FieldAssignInfo getMarkerForAssignmentByMatchingIds(String server, String formName, QualifierInfo qual, int noMatchOption, int multiMatchOption)
  {
    return getMarkerForSpecialAssignments(98, server, formName, qual, noMatchOption, multiMatchOption);
  }

  static FieldAssignInfo getMarkerForAssignmentToDefaults(String server, String formName, QualifierInfo qual, int noMatchOption, int multiMatchOption)
  {
    return getMarkerForSpecialAssignments(97, server, formName, qual, noMatchOption, multiMatchOption);
  }
}
