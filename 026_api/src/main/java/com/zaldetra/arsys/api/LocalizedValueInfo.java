/*
 * Holds a Value paired with a Timestamp and converts the pair to and from the positional Object
 * arrays passed through ARTypeMgr. The public constructor stores clones of both arguments, while
 * the package-level fromVariant assigns converted objects directly. createInstance builds one
 * instance from a six-slot array. buildGMLVResponse turns three parallel arrays into a list by
 * packing each index into such an array and handing it to createInstance.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The LocalizedValueInfo class represents a localized value in the application.
 * 
 *
 */
public class LocalizedValueInfo implements Cloneable, Serializable
{
  /*
   * The serial version ID. 
   */
  private static final long serialVersionUID = -4327605221938327382L;
  private Value m_value;
  private Timestamp m_timestamp;

  /**
   * Creates a new instance of the LocalizedValueInfo class.
   */
  public LocalizedValueInfo()
  {
  }

  /**
   * Creates a new instance of the LocalizedValueInfo class.
   * 
   * @param value The localized value.
   * @param timestamp The time at which the localized value is saved.
   */
  public LocalizedValueInfo(Value value, Timestamp timestamp)
  {
    // Both setters clone non-null arguments, so later changes to the caller's objects do not reach
    // this instance; null is stored as null.
    setValue(value);
    setTimestamp(timestamp);
  }

  /**
   * Retrieves the localized value.
   */
  public Value getValue()
  {
    return m_value;
  }

  /**
   * Retrieves the time at which the localized value is saved.
   */
  public Timestamp getTimestamp()
  {
    return m_timestamp;
  }

  /*
   * Sets the value parameter
   */
  private void setValue(Value value)
  {
    if(value == null)
      m_value = null;
    else
      try {
        m_value = (Value)value.clone();
      }
      catch (CloneNotSupportedException clonenotsupportedexc) {
          // The checked CloneNotSupportedException becomes an InternalError, so the constructor
          // declares no checked exception.
          throw new InternalError("Clone not supported on Value");
      }
  }

  /*
   * Sets the timestamp parameter
   */
  private void setTimestamp(Timestamp timestamp)
  {
    if(timestamp == null)
      m_timestamp = null;
    else
      try {
        m_timestamp = (Timestamp)timestamp.clone();
      }
      catch (CloneNotSupportedException clonenotsupportedexc) {
          throw new InternalError("Clone not supported on Timestamp");
      }
  }

  public String toString()
  {
    return new ToStringBuilder(
                this
                , Config.getInstance().getToStringStyle())
          .append("Value"     , m_value)
          .append("Timestamp" , m_timestamp)
        .toString();
  }

  public int hashCode()
  {
    HashCodeBuilder hashBuilder = new HashCodeBuilder(17, 37);
    // Built from the same two fields that equals compares, so equal instances give equal hash
    // codes.
    return hashBuilder
        .append(m_value)
        .append(m_timestamp)
        .toHashCode();
  }

  public boolean equals(Object obj)
  {
    // The instanceof test also rejects null before the cast.
    if ( !(obj instanceof LocalizedValueInfo) ) return false;
    if ( this == obj )                return true;
    LocalizedValueInfo localizedValueInfoObj = (LocalizedValueInfo) obj;
    EqualsBuilder equalsBuilder = new EqualsBuilder();
    return equalsBuilder
        .append(this.m_value, localizedValueInfoObj.m_value)
        .append(this.m_timestamp, localizedValueInfoObj.m_timestamp)
        .isEquals();
  }

  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies field references, so both fields are replaced with their own clones and
    // the copy shares neither object.
    LocalizedValueInfo localizedValueInfoObj = (LocalizedValueInfo) super.clone();
    if ( m_value != null )
      localizedValueInfoObj.m_value = (Value) m_value.clone();
    if ( m_timestamp != null )
      localizedValueInfoObj.m_timestamp = (Timestamp) m_timestamp.clone();
    return localizedValueInfoObj;
  }

  /* package */ void fromVariant(Object var[], ARServerUser arServerUser)
  {
    if (var == null)
      return;

    // Only slots 4 and 5 are read, and the converted objects are stored without the cloning the
    // public constructor does.
    m_value = ARTypeMgr.getInstance().ObjectFromVariant(Value.class, ARTypeMgr.GetAt(var, 4), arServerUser);
    m_timestamp = ARTypeMgr.getInstance().ObjectFromVariant(Timestamp.class, ARTypeMgr.GetAt(var, 5), arServerUser);
  }

  /* package */ Object toVariant(ARServerUser arServerUser)
  {
    // Six slots match the length createInstance checks for; slots 0 to 3 stay null.
    Object var[] = new Object[6];
    var[4] = ARTypeMgr.getInstance().ObjectToVariant(getValue() , arServerUser);
    var[5] = ARTypeMgr.getInstance().ObjectToVariant(getTimestamp() , arServerUser);
    return var;
  }

  /* package */ static LocalizedValueInfo createInstance(Object properties[], ARServerUser arServerUser)
  {
    if (properties == null)
      return null;
    LocalizedValueInfo localizedValueInfo = new LocalizedValueInfo();
    // An array of any other length yields an instance whose value and timestamp are both null.
    if(properties.length == 6)
      localizedValueInfo.fromVariant(properties, arServerUser);
    return localizedValueInfo;
  }

  /* package */ static List<LocalizedValueInfo> buildGMLVResponse(Object properties[], ARServerUser arServerUser)
  {
    List<LocalizedValueInfo> localizedValueList = new ArrayList<LocalizedValueInfo>();
    if (properties == null)
      return localizedValueList;

    // A null slot 3 gives zero entries and an empty list; the equal-length checks on slots 4 and 5
    // run only when assertions are enabled.
    int valuelistLength = (properties[3] != null ? ARTypeMgr.GetArrayLength(properties[3]) : 0);
    assert(valuelistLength == ARTypeMgr.GetArrayLength(properties[4]));
    assert(valuelistLength == ARTypeMgr.GetArrayLength(properties[5]));

    for(int i = 0; i < valuelistLength; i++)
    {
      Object propObj[] = null;
      // Each index i is packed into a fresh six-slot array, so createInstance accepts it and
      // fromVariant picks the i-th entries of slots 4 and 5; three entries per slot give three
      // instances in index order.
      localizedValueList.add(createInstance(new Object[]{0,null,arServerUser,
          ARTypeMgr.GetAt(properties, new int[]{3, i}),
          ARTypeMgr.GetAt(properties, new int[]{4, i}),
          ARTypeMgr.GetAt(properties, new int[]{5, i})},
          arServerUser));
    }

    return localizedValueList;
  }
}
