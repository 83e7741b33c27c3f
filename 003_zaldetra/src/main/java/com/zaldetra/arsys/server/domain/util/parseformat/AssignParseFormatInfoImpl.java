/*
 * Holds assignment context in plain mutable fields on top of ParseFormatInfoImpl. One constructor
 * takes the full context, including schema, server, mode and query. The others take only source
 * fields and fix the context to FILTER_SETFLDS, leaving schema, server, mode, query and
 * qualification null.
 */
package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;
import java.util.Map;

public class AssignParseFormatInfoImpl extends ParseFormatInfoImpl implements AssignParseFormatInfo
{
  private Field assignField;
  private Assignment.AssignType assignMode;
  private String assignSchema;
  private String assignServer;
  private String queryString;
  private Qualification qualInfo;
  private boolean targetAssignment;
  
  public AssignParseFormatInfoImpl( List<Field> localFieldList, int vuiId, String historyTag,
                                    List<Field> remoteFieldList, String locale, Field field, String queryString,
                                    Assignment.AssignType mode,
                                    String schema, String server, ParseFormatInfo.Type context )
  {
    super(localFieldList, vuiId, historyTag, remoteFieldList, 0);
    this.assignField = field;
    this.assignMode = mode;
    this.assignSchema = schema;
    this.assignServer = server;
    this.queryString = queryString;
    // Sets the inherited context field directly, because the superclass constructor used here
    // takes no context argument.
    this.parseFormatContext = context;
    this.setLocale(locale);
  }

  public AssignParseFormatInfoImpl( List<Field> srcFieldList, String locale, Field targetField, boolean includePar )
  {
    // Passes the same source list as both local and remote fields.
    super(srcFieldList, srcFieldList, ParseFormatInfo.Type.FILTER_SETFLDS );
    this.assignField = targetField;
    this.includeParenthesis = includePar;
    this.setLocale(locale);
  }

  public AssignParseFormatInfoImpl( Map<Integer, Field> srcFields, Field targetField, boolean includePar )
  {
    // Unlike the list variant, this one sets no locale.
    super(srcFields, srcFields, ParseFormatInfo.Type.FILTER_SETFLDS );
    this.assignField = targetField;
    this.includeParenthesis = includePar;
  }

  public AssignParseFormatInfoImpl( List<Field> srcFieldList, String locale, boolean includePar, boolean isTargetAssignment)
  {
    // Uses a new CharacterFieldImpl as the target, so getAssignField is non-null even without a
    // caller-supplied field.
    this(srcFieldList, locale, new CharacterFieldImpl(), includePar);
    this.setTargetAssignment(isTargetAssignment);
  }
  
  public AssignParseFormatInfoImpl( List<Field> srcFieldList, String locale, Field targetField, boolean includePar, boolean isTargetAssignment )
  {
    this(srcFieldList, locale,targetField,includePar);
    this.setTargetAssignment(isTargetAssignment);
  }
  
  /**
   * Hands info to the superclass only; every assignment-specific field stays null or false.
   */
  public AssignParseFormatInfoImpl( ParseFormatInfoImpl info ){
    super(info);
  }

  public Field getAssignField()
  {
    return assignField;
  }

  public void setAssignField( Field fld )
  {
    this.assignField = fld;
  }

  public Assignment.AssignType getAssignMode()
  {
    return assignMode;
  }

  public String getAssignSchema()
  {
    return assignSchema;
  }

  public void setAssignSchema(String assignSchema)
  {
    this.assignSchema = assignSchema;
  }

  public String getAssignServer()
  {
    return assignServer;
  }

  public Qualification getQualifierInfo()
  {
    return qualInfo;
  }

  public void setQualifierInfo( Qualification qualInfo )
  {
    this.qualInfo = qualInfo;
  }

  public String getQueryString()
  {
    return queryString;
  }

  public void setQueryString( String queryString )
  {
    this.queryString = queryString;
  }

  public void setAssignMode( Assignment.AssignType assignMode )
  {
    this.assignMode = assignMode;
  }

  @Override
  public boolean isTargetAssignment()
  {
    return targetAssignment;
  }

  @Override
  public void setTargetAssignment(boolean isTargetAssignment)
  {
    targetAssignment = isTargetAssignment;
  }

 
}
