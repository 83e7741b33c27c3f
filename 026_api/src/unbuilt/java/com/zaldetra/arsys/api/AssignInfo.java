/*
 * Represents one assignment source as a type code plus one payload; the code picks which of eight
 * payload fields is meant: a Value, a field reference, a process string, an arithmetic operation,
 * a function, a DDE action, a SQL lookup or a filter-API call. fromVariant and toVariant convert
 * between this object and a two-slot array of code and payload, and ARTypeMgr converts each
 * payload type. clone copies only the payload the code selects, while equals and hashCode compare
 * every field. prepareAssignmentString renders the active payload as text and stores it for
 * getAssignmentAsString.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AssignInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = -811819494407985607L;
  /**
   * This code decides which payload clone, fromVariant, toVariant and prepareAssignmentString use.
   * setAssignType stores any int, and changing the code clears no payload.
   */
  private int m_assignType;
  private Value m_value;
  private AssignFieldInfo m_field;
  private String m_process;
  private ArithOpAssignInfo m_arithOp;
  private FunctionAssignInfo m_function;
  private DDEAction m_dde;
  private AssignSQLInfo m_sql;
  private AssignFilterApiInfo m_filterApi;
  /**
   * Written only by prepareAssignmentString or its setter. It is not part of equals, hashCode or
   * toString, and clone keeps it as super.clone copied it.
   */
  private String assignmentAsString;

  /**
   * These are the codes fromVariant reads from slot 0 and toVariant writes there. A code outside 0
   * to 8 makes both methods throw IllegalArgumentException.
   */
  public static final int    AR_ASSIGN_TYPE_NONE           = 0;
  public static final int    AR_ASSIGN_TYPE_VALUE          = 1;
  public static final int    AR_ASSIGN_TYPE_FIELD          = 2;
  public static final int    AR_ASSIGN_TYPE_PROCESS        = 3;
  public static final int    AR_ASSIGN_TYPE_ARITH          = 4;
  public static final int    AR_ASSIGN_TYPE_FUNCTION       = 5;
  public static final int    AR_ASSIGN_TYPE_DDE            = 6;
  public static final int    AR_ASSIGN_TYPE_SQL            = 7;
  public static final int    AR_ASSIGN_TYPE_FILTER_API     = 8;

  public Value getValue()
  {
    return m_value;
  }

  public void setValue( Value value )
  {
    this.m_value = value;
  }

  public AssignFieldInfo getField()
  {
    return m_field;
  }

  public void setField( AssignFieldInfo field )
  {
    this.m_field = field;
  }

  public String getProcess()
  {
    return m_process;
  }

  public void setProcess( String process )
  {
    this.m_process = process;
  }

  public ArithOpAssignInfo getArithOp()
  {
    return m_arithOp;
  }

  public void setArithOp( ArithOpAssignInfo arithOp )
  {
    this.m_arithOp = arithOp;
  }

  public FunctionAssignInfo getFunction()
  {
    return m_function;
  }

  public void setFunction( FunctionAssignInfo function )
  {
    this.m_function = function;
  }

  public DDEAction getDde()
  {
    return m_dde;
  }

  public void setDde( DDEAction dde )
  {
    this.m_dde = dde;
  }

  public AssignSQLInfo getSql()
  {
    return m_sql;
  }

  public void setSql( AssignSQLInfo sql )
  {
    this.m_sql = sql;
  }

  public AssignFilterApiInfo getFilterApi()
  {
    return m_filterApi;
  }

  public void setFilterApi( AssignFilterApiInfo filterApi )
  {
    this.m_filterApi = filterApi;
  }

  public int getAssignType()
  {
    return m_assignType;
  }

  public void setAssignType( int assignType )
  {
    this.m_assignType = assignType;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies the type code and the assignment string. Every payload reference is then
    // cleared, so only the one matching the type is carried over.
    AssignInfo objClone = (AssignInfo) super.clone();

    objClone.m_value = null;
    objClone.m_field = null;
    objClone.m_process = null;
    objClone.m_arithOp = null;
    objClone.m_function = null;
    objClone.m_dde = null;
    objClone.m_sql = null;
    objClone.m_filterApi = null;

    // For example, with type AR_ASSIGN_TYPE_SQL and both m_sql and m_value set, the clone gets a
    // copy of m_sql and a null m_value. Type NONE, or a code with no case, leaves every payload
    // null and throws nothing.
    switch( m_assignType )
    {
      case AR_ASSIGN_TYPE_VALUE:
        if( m_value != null )
          objClone.m_value = (Value) m_value.clone();
        break;

      case AR_ASSIGN_TYPE_FIELD:
        if( m_field != null )
          objClone.m_field = (AssignFieldInfo) m_field.clone();
        break;

      case AR_ASSIGN_TYPE_PROCESS:
        // Strings are immutable, so the process text is shared with the clone rather than copied.
        objClone.m_process = m_process;
        break;

      case AR_ASSIGN_TYPE_ARITH:
        if( m_arithOp != null )
          objClone.m_arithOp = (ArithOpAssignInfo) m_arithOp.clone();
        break;

      case AR_ASSIGN_TYPE_FUNCTION:
        if( m_function != null )
          objClone.m_function = (FunctionAssignInfo) m_function.clone();
        break;

      case AR_ASSIGN_TYPE_DDE:
        if( m_dde != null )
          objClone.m_dde = (DDEAction) m_dde.clone();
        break;

      case AR_ASSIGN_TYPE_SQL:
        if( m_sql != null )
          objClone.m_sql = (AssignSQLInfo) m_sql.clone();
        break;

      case AR_ASSIGN_TYPE_FILTER_API:
        if( m_filterApi != null )
          objClone.m_filterApi = (AssignFilterApiInfo) m_filterApi.clone();
        break;
    }

    return objClone;
  }

  @Override
  public boolean equals( Object obj )
  {
    // instanceof is false for null, so a null argument returns false before the identity check is
    // reached.
    if( !( obj instanceof AssignInfo ) )
      return false;
    else if( this == obj )
      return true;

    AssignInfo rhs = (AssignInfo) obj;

    // Unlike clone, equals compares all nine fields, including payloads that the type code does
    // not select.
    return new EqualsBuilder().append( m_assignType, rhs.m_assignType ).append( m_value, rhs.m_value ).append( m_field, rhs.m_field )
        .append( m_process, rhs.m_process ).append( m_arithOp, rhs.m_arithOp ).append( m_function, rhs.m_function ).append( m_dde, rhs.m_dde )
        .append( m_sql, rhs.m_sql ).append( m_filterApi, rhs.m_filterApi ).isEquals();

  }

  /**
   * field.equals() is different and need parameters
   */
  public boolean equals( Object obj, String form1, String form2, String field2, String schema2 )
  {
    // Only AssignFieldInfo.equals and ArithOpAssignInfo.equals receive the four extra names; every
    // other payload uses its plain equals.
    if( this == obj )
      return true;
    else if( obj == null || !( obj instanceof AssignInfo ) )
      return false;

    AssignInfo rhs = (AssignInfo) obj;
    // Each payload matches when both sides are null, or when this side's equals accepts the other
    // side; null on one side only gives false.
    return m_assignType == rhs.m_assignType
        && ( m_value == null ? rhs.m_value == null : m_value.equals( rhs.m_value ) )
        && ( m_field == null ? rhs.m_field == null : m_field.equals( rhs.m_field, form1, form2, field2, schema2 ) )
        && ( m_process == null ? rhs.m_process == null : m_process.equals( rhs.m_process ) )
        && ( m_arithOp == null ? rhs.m_arithOp == null : m_arithOp.equals( rhs.m_arithOp, form1, form2, field2, schema2 ) )
        && ( m_function == null ? rhs.m_function == null : m_function.equals( rhs.m_function ) )
        && ( m_dde == null ? rhs.m_dde == null : m_dde.equals( rhs.m_dde ) )
        && ( m_sql == null ? rhs.m_sql == null : m_sql.equals( rhs.m_sql ) )
        && ( m_filterApi == null ? rhs.m_filterApi == null : m_filterApi.equals( rhs.m_filterApi ) );
  }

  @Override
  public int hashCode()
  {
    // Hashes the same nine fields that the one-argument equals compares.
    return new HashCodeBuilder( 17, 37 ).append( m_assignType ).append( m_value ).append( m_field ).append( m_process ).append( m_arithOp )
        .append( m_function ).append( m_dde ).append( m_sql ).append( m_filterApi ).toHashCode();
  }

  void fromVariant( Object[] fromVariant, ARServerUser context )
  {
    if( fromVariant == null )
      return;

    // Slot 0 holds the type code and slot 1 the payload. The code is stored before the dispatch,
    // so an unsupported code is already set when the exception is thrown.
    int iAssignType = ConversionUtil.getIntValue( ARTypeMgr.GetAt( fromVariant, 0 ) );
    setAssignType( iAssignType );

    Object assignObj = ARTypeMgr.GetAt( fromVariant, 1 );
    switch( iAssignType )
    {
      // NONE changes no payload. Each other case sets only its own field, so payloads of other
      // types that were set earlier stay in place.
      case AR_ASSIGN_TYPE_NONE:
        break;
      case AR_ASSIGN_TYPE_VALUE:
        m_value = (Value) ARTypeMgr.getInstance().ObjectFromVariant( Value.class, assignObj, context );
        break;
      case AR_ASSIGN_TYPE_FIELD:
        m_field = (AssignFieldInfo) ARTypeMgr.getInstance().ObjectFromVariant( AssignFieldInfo.class, assignObj, context );
        break;
      case AR_ASSIGN_TYPE_PROCESS:
        // A process payload arrives as a plain String, so it is cast directly instead of being
        // converted through ARTypeMgr.
        m_process = (String) assignObj;
        break;
      case AR_ASSIGN_TYPE_ARITH:
        m_arithOp = (ArithOpAssignInfo) ARTypeMgr.getInstance().ObjectFromVariant( ArithOpAssignInfo.class, assignObj, context );
        break;
      case AR_ASSIGN_TYPE_FUNCTION:
        m_function = (FunctionAssignInfo) ARTypeMgr.getInstance().ObjectFromVariant( FunctionAssignInfo.class, assignObj, context );
        break;
      case AR_ASSIGN_TYPE_DDE:
        m_dde = (DDEAction) ARTypeMgr.getInstance().ObjectFromVariant( DDEAction.class, assignObj, context );
        break;
      case AR_ASSIGN_TYPE_SQL:
        m_sql = (AssignSQLInfo) ARTypeMgr.getInstance().ObjectFromVariant( AssignSQLInfo.class, assignObj, context );
        break;
      case AR_ASSIGN_TYPE_FILTER_API:
        m_filterApi = (AssignFilterApiInfo) ARTypeMgr.getInstance().ObjectFromVariant( AssignFilterApiInfo.class, assignObj, context );
        break;
      default:
        throw new IllegalArgumentException( "assigntype not supported by this method" );
    }
  }

  /**
   * Returns null for a null array. fromVariant runs only when the array has exactly two slots and
   * slot 0 is non-null; otherwise the new object keeps type 0 (NONE) and no payload.
   */
  static AssignInfo createInstance( Object[] fromVariant, ARServerUser context )
  {
    if( fromVariant == null )
      return null;
    AssignInfo assignInfo = new AssignInfo();
    if( fromVariant.length == 2 && fromVariant[0] != null )
      assignInfo.fromVariant( fromVariant, context );
    return assignInfo;
  }

  Object toVariant( ARServerUser context )
  {
    // Builds the same two-slot layout that fromVariant reads: the boxed type code in slot 0 and
    // the converted payload in slot 1. Slot 1 stays null for NONE.
    Object[] toVariant = new Object[2];
    int iAssignType = getAssignType();
    toVariant[0] = new Integer( iAssignType );

    switch( iAssignType )
    {
      case AR_ASSIGN_TYPE_NONE:
        break;
      case AR_ASSIGN_TYPE_VALUE:
        toVariant[1] = ARTypeMgr.getInstance().ObjectToVariant( m_value, context );
        break;
      case AR_ASSIGN_TYPE_FIELD:
        toVariant[1] = ARTypeMgr.getInstance().ObjectToVariant( m_field, context );
        break;
      case AR_ASSIGN_TYPE_PROCESS:
        // The process string goes in as it is, which matches the direct cast in fromVariant.
        toVariant[1] = m_process;
        break;
      case AR_ASSIGN_TYPE_ARITH:
        toVariant[1] = ARTypeMgr.getInstance().ObjectToVariant( m_arithOp, context );
        break;
      case AR_ASSIGN_TYPE_FUNCTION:
        toVariant[1] = ARTypeMgr.getInstance().ObjectToVariant( m_function, context );
        break;
      case AR_ASSIGN_TYPE_DDE:
        toVariant[1] = ARTypeMgr.getInstance().ObjectToVariant( m_dde, context );
        break;
      case AR_ASSIGN_TYPE_SQL:
        toVariant[1] = ARTypeMgr.getInstance().ObjectToVariant( m_sql, context );
        break;
      case AR_ASSIGN_TYPE_FILTER_API:
        toVariant[1] = ARTypeMgr.getInstance().ObjectToVariant( m_filterApi, context );
        break;
      default:
        throw new IllegalArgumentException( "assigntype not supported by this method" );
    }

    return toVariant;
  }

  @Override
  public String toString()
  {
    return new ToStringBuilder( this, Config.getInstance().getToStringStyle() )
        .append( "Assign Type", m_assignType )
        .append( "Value", m_value )
        .append( "Field", m_field )
        .append( "Process", m_process )
        .append( "Arith Op", m_arithOp )
        .append( "Function", m_function )
        .append( "Dde", m_dde )
        .append( "Sql", m_sql )
        .append( "Filter Api", m_filterApi )
        .toString();
  }

  /**
   * Renders the active payload as text and stores it through setAssignmentAsString. For field,
   * arithmetic and function payloads, context first encodes this object and then formats the
   * result with form1, field1 and form2; the other types are built here. NONE, or any code without
   * a case, keeps the empty string.
   */
  void prepareAssignmentString( ARServerUser context, String form1, int field1, String form2 ) throws ARException
  {
    String        sAssignment = "";

    switch (getAssignType())
    {
      case AR_ASSIGN_TYPE_VALUE:
        // This case needs a non-null Value in m_value.
        sAssignment = getValue().toString();
        break;
      case AR_ASSIGN_TYPE_FIELD:
      case AR_ASSIGN_TYPE_ARITH:
      case AR_ASSIGN_TYPE_FUNCTION:
        // encodeAssignment runs before formatAssignment. If either call throws ARException,
        // assignmentAsString is left unchanged, because the setter runs only at the end.
        sAssignment = context.formatAssignment(form1, field1, form2, context.encodeAssignment(this));
        break;
      case AR_ASSIGN_TYPE_PROCESS:
        // For example, process text "notify" becomes "$PROCESS$ notify".
        sAssignment = String.format("$PROCESS$ %s", getProcess());
        break;
      case AR_ASSIGN_TYPE_DDE:
        DDEAction dde = getDde();
        String serviceName = dde.getServiceName();
        String topic = dde.getTopic();
        String item = dde.getItem();
        String pathToProgram = dde.getPathToProgram();
        sAssignment = String.format("$DDE$ %s;%s;%s%s%s", serviceName, topic, pathToProgram, item.length() > 0 ? ";" : "", item);
        break;
      case AR_ASSIGN_TYPE_SQL:
        // A value index of 3 gives "$3$". The int index is widened to long for Long.toString.
        sAssignment = "$" + Long.toString(getSql().getValueIndex()) + "$";
        break;
      case AR_ASSIGN_TYPE_FILTER_API:
        // The index is already a long here, so an index of 12 gives "$12$".
        sAssignment = "$" + Long.toString(getFilterApi().getValueIndex()) + "$";
        break;
    }

    // If a case above produced null, the text of a Value built from Keyword.AR_KEYWORD_NO is
    // stored instead.
    if ( sAssignment == null )
      sAssignment = (new Value(Keyword.AR_KEYWORD_NO)).toString();

    setAssignmentAsString(sAssignment.toString());
  }
  
  public String getAssignmentAsString() 
  {
    // Null until prepareAssignmentString or the setter runs. It holds the text from the latest
    // call and does not follow later changes to the payload.
    return this.assignmentAsString;
  }
  
  public void setAssignmentAsString(String assignmentAsString) 
  {
    this.assignmentAsString = assignmentAsString;
  }
}
