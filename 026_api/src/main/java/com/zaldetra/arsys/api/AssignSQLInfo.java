/*
 * Holds a SQL assignment: a server, the SQL command text, a value index, and two option codes
 * named for the no-match and multi-match cases. Annotations map these to a five-member struct at
 * offsets 0 to 4. Besides the plain accessors, the class supplies clone, and equals and hashCode
 * over all five members. AssignInfo.prepareAssignmentString reads the value index from it to build
 * a "$n$" string.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The member count of 5 agrees with the five annotated fields below, at offsets 0 through 4.
 */
@ARStructTypeInfo( Name = "ARAssignSQLStruct", NumberOfMembers = 5 )
public class AssignSQLInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = 8034610758359781683L;

  @ARStructMemTypeInfo( Name = "server", Offset = 0 )
  private String m_server;

  @ARStructMemTypeInfo( Name = "sqlCommand", Offset = 1 )
  private String m_sqlCommand;

  /**
   * Kept as an int here, while AssignFilterApiInfo keeps its value index as a long. AssignInfo
   * passes both through Long.toString, which widens this int.
   */
  @ARStructMemTypeInfo( Name = "valueIndex", Offset = 2 )
  private int m_valueIndex;

  /**
   * Both option codes are stored as given; this class checks no range on them.
   */
  @ARStructMemTypeInfo( Name = "noMatchOption", Offset = 3 )
  private int m_noMatchOption;

  @ARStructMemTypeInfo( Name = "multiMatchOption", Offset = 4 )
  private int m_multiMatchOption;

  public AssignSQLInfo()
  {
  }

  public AssignSQLInfo( String server, String sqlCommand, int valueIndex, int noMatchOption, int multiMatchOption )
  {
    m_server = server;
    m_sqlCommand = sqlCommand;
    m_valueIndex = valueIndex;
    m_noMatchOption = noMatchOption;
    m_multiMatchOption = multiMatchOption;
  }

  public String getServer()
  {
    return m_server;
  }

  public void setServer( String server )
  {
    m_server = server;
  }

  public String getSqlCommand()
  {
    return m_sqlCommand;
  }

  public void setSqlCommand( String sqlCommand )
  {
    m_sqlCommand = sqlCommand;
  }

  public int getValueIndex()
  {
    return m_valueIndex;
  }

  public void setValueIndex( int valueIndex )
  {
    m_valueIndex = valueIndex;
  }

  public int getNoMatchOption()
  {
    return m_noMatchOption;
  }

  public void setNoMatchOption( int noMatchOption )
  {
    m_noMatchOption = noMatchOption;
  }

  public int getMultiMatchOption()
  {
    return m_multiMatchOption;
  }

  public void setMultiMatchOption( int multiMatchOption )
  {
    m_multiMatchOption = multiMatchOption;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone already carries the three ints. The two String fields are shared with the
    // original, which is enough because Strings are immutable.
    AssignSQLInfo objClone = (AssignSQLInfo) super.clone();

    objClone.m_server = m_server;
    objClone.m_sqlCommand = m_sqlCommand;

    return objClone;
  }

  @Override
  public boolean equals( Object obj )
  {
    // instanceof is false for null, so a null argument returns false before the identity check is
    // reached.
    if( !( obj instanceof AssignSQLInfo ) )
      return false;
    else if( this == obj )
      return true;

    AssignSQLInfo rhs = (AssignSQLInfo) obj;

    // All five members take part, so two objects that differ only in multiMatchOption are unequal.
    return new EqualsBuilder().append( m_server, rhs.m_server ).append( m_sqlCommand, rhs.m_sqlCommand ).append( m_valueIndex, rhs.m_valueIndex )
        .append( m_noMatchOption, rhs.m_noMatchOption ).append( m_multiMatchOption, rhs.m_multiMatchOption ).isEquals();
  }

  @Override
  public int hashCode()
  {
    // Built over the same five fields as equals, with 17 and 37 as the builder's seed values, so
    // equal objects hash alike.
    return new HashCodeBuilder( 17, 37 ).append( m_server ).append( m_sqlCommand ).append( m_valueIndex ).append( m_noMatchOption )
        .append( m_multiMatchOption ).toHashCode();
  }

  @Override
  public String toString()
  {
    return new ToStringBuilder( this, Config.getInstance().getToStringStyle() )
        .append( "Server", m_server )
        .append( "Sql Command", m_sqlCommand )
        .append( "Value Index", m_valueIndex )
        .append( "No Match Option", m_noMatchOption )
        .append( "Multi Match Option", m_multiMatchOption )
        .toString();
  }
}
