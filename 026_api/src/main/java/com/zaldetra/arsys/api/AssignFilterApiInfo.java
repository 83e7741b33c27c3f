/*
 * Holds a filter-API assignment: a service name, a list of AssignInfo input values and a value
 * index. The ARStructTypeInfo and ARStructMemTypeInfo annotations map these fields to a
 * three-member struct at offsets 0 to 2. equals and hashCode cover all three fields through
 * commons-lang builders. clone copies the input list element by element, so the clone owns its own
 * list and its own AssignInfo copies.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The member count of 3 agrees with the three annotated fields below, at offsets 0, 1 and 2.
 */
@ARStructTypeInfo( Name = "ARAssignFilterApiStruct", NumberOfMembers = 3 )
public class AssignFilterApiInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = -8024943545199411084L;

  @ARStructMemTypeInfo( Name = "serviceName", Offset = 0 )
  private String m_service;

  @ARStructMemTypeInfo( Name = "inputValues", Offset = 1 )
  private List<AssignInfo> m_inputValues;

  @ARStructMemTypeInfo( Name = "valueIndex", Offset = 2 )
  private long m_valueIndex;

  public AssignFilterApiInfo()
  {
  }

  public AssignFilterApiInfo( String service, List<AssignInfo> inputValues, long valueIndex )
  {
    m_service = service;
    // The caller's list is stored by reference, so later changes the caller makes to that list
    // show through getInputValues.
    m_inputValues = inputValues;
    m_valueIndex = valueIndex;
  }

  public String getService()
  {
    return m_service;
  }

  public void setService( String service )
  {
    m_service = service;
  }

  public List<AssignInfo> getInputValues()
  {
    // Returns the live list, not a copy; changes made through it alter this object's state and its
    // equals and hashCode.
    return m_inputValues;
  }

  public void setInputValues( List<AssignInfo> inputValues )
  {
    m_inputValues = inputValues;
  }

  public long getValueIndex()
  {
    return m_valueIndex;
  }

  public void setValueIndex( long valueIndex )
  {
    m_valueIndex = valueIndex;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies the service reference and the value index as they are. Sharing the String
    // is enough because Strings are immutable.
    AssignFilterApiInfo objClone = (AssignFilterApiInfo) super.clone();

    if( m_inputValues != null )
    {
      int iSize = m_inputValues.size();
      // A new ArrayList gives the clone a list of its own, and each element is cloned into it: two
      // inputs yield two new AssignInfo copies. A null list is left null, as super.clone copied
      // it.
      objClone.m_inputValues = new ArrayList<AssignInfo>( iSize );
      for( int i = 0; i < iSize; i++ )
        objClone.m_inputValues.add( i, (AssignInfo) m_inputValues.get( i ).clone() );
    }

    return objClone;
  }

  @Override
  public boolean equals( Object obj )
  {
    // instanceof is false for null, so a null argument returns false before the identity check is
    // reached.
    if( !( obj instanceof AssignFilterApiInfo ) )
      return false;
    else if( this == obj )
      return true;

    AssignFilterApiInfo rhs = (AssignFilterApiInfo) obj;

    // List equality compares elements in order through AssignInfo.equals, so the same inputs in a
    // different order make the objects unequal.
    return new EqualsBuilder().append( m_service, rhs.m_service ).append( m_inputValues, rhs.m_inputValues ).append( m_valueIndex, rhs.m_valueIndex )
        .isEquals();
  }

  @Override
  public int hashCode()
  {
    // Hashes the same three fields that equals compares, so equal objects get equal hashes.
    return new HashCodeBuilder( 17, 37 ).append( m_service ).append( m_inputValues ).append( m_valueIndex ).toHashCode();
  }

  @Override
  public String toString()
  {
    return new ToStringBuilder( this, Config.getInstance().getToStringStyle() )
        .append( "Service", m_service )
        .append( "Input Values", m_inputValues )
        .append( "Value Index", m_valueIndex )
        .toString();
  }
}
