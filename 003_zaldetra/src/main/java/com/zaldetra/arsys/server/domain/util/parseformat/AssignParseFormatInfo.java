/*
 * Extends the general parse/format info with assignment context: a target field, mode, schema,
 * server, qualification, query string and a target-assignment flag. AssignFormatter casts its
 * formatInfo to this type and reads getAssignField before formatting.
 */
package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.qual.Qualification;

public interface AssignParseFormatInfo extends ParseFormatInfo
{
  public abstract Field getAssignField();

  public void setAssignField( Field fld );

  /**
   * The interface gives no setter for the mode; the implementation adds setAssignMode.
   */
  public Assignment.AssignType getAssignMode();

  public abstract String getAssignSchema();

  public void setAssignSchema(String assignSchema);

  public abstract String getAssignServer();

  public abstract boolean isTargetAssignment();

  public void setTargetAssignment(boolean isTargetAssignment);

  public abstract Qualification getQualifierInfo();

  public void setQualifierInfo( Qualification qualInfo );

  public abstract String getQueryString();
}
