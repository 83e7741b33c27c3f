/*
 * Holds the limits of an attachment field: a maximum size, an attachment type and a full-text
 * option, on top of whatever FieldLimit carries. fromVariant lets FieldLimit read the variant
 * first, then reads the three values from the nested array in slot 1. toVariant does the reverse:
 * it takes FieldLimit's array and puts a new three-element array in slot 1. equals, hashCode and
 * toString add the three ints to the FieldLimit result.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AttachmentFieldLimit extends FieldLimit implements Cloneable, Serializable
{
  private static final long serialVersionUID = -5199339964176924637L;

  private int m_maxSize;
  private int m_attachType;
  private int m_fullTextOption;

  public AttachmentFieldLimit()
  {
  }

  /**
   * This form sets the full-text option to 0, the same value the no-argument constructor leaves in
   * the field.
   */
  public AttachmentFieldLimit( int attachSize, int attachType )
  {
    m_maxSize = attachSize;
    m_attachType = attachType;
    m_fullTextOption = 0;
  }

  public AttachmentFieldLimit( int attachSize, int attachType, int fullTextOption )
  {
    m_maxSize = attachSize;
    m_attachType = attachType;
    m_fullTextOption = fullTextOption;
  }

  public void setMaxSize( int attachSize )
  {
    m_maxSize = attachSize;
  }

  public void setAttachType( int attachType )
  {
    m_attachType = attachType;
  }

  public void setFullTextOption( int fullTextOption )
  {
    m_fullTextOption = fullTextOption;
  }

  public int getMaxSize()
  {
    return m_maxSize;
  }

  public int getAttachType()
  {
    return m_attachType;
  }

  public int getFullTextOption()
  {
    return m_fullTextOption;
  }

  void fromVariant( Object[] fromVariant, ARServerUser context )
  {
    if( fromVariant == null )
      return;

    // FieldLimit's part of the same variant is read first; this class then takes its own values
    // from slot 1.
    super.fromVariant( fromVariant, context );

    // Slot 1 holds a nested array in the order size, type, full-text option. For {1024, 2, 0} this
    // sets m_maxSize to 1024, m_attachType to 2 and m_fullTextOption to 0.
    Object[] attachLimit = (Object[]) ARTypeMgr.GetAt( fromVariant, new int[]
                                         { 1 } );

    m_maxSize = ConversionUtil.getIntValue( ARTypeMgr.GetAt( attachLimit, 0 ) );
    m_attachType = ConversionUtil.getIntValue( ARTypeMgr.GetAt( attachLimit, 1 ) );
    m_fullTextOption = ConversionUtil.getIntValue( ARTypeMgr.GetAt( attachLimit, 2 ) );
  }

  Object toVariant( ARServerUser context )
  {
    // The cast assumes FieldLimit.toVariant returns an Object[] with at least two slots; slot 1 is
    // then replaced with this class's own array.
    Object[] ret = (Object[]) super.toVariant(context);

    // The element order mirrors fromVariant, so reading this result back restores the same three
    // values. The ints are autoboxed to Integer.
    ret[1] = new Object[]
    { m_maxSize, m_attachType, m_fullTextOption };

    return ret;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    Object objClone = null;
    // All of this class's own fields are ints, so the shallow copy from super.clone already
    // carries them.
    objClone = super.clone();
    return objClone;
  }

  @Override
  public String toString()
  {
    return new ToStringBuilder( this, Config.getInstance().getToStringStyle() )
        .appendSuper( super.toString() )
        .append( "Max Size", m_maxSize )
        .append( "Attach Type", m_attachType )
        .append( "Full Text Option", m_fullTextOption )
        .toString();
  }

  @Override
  public int hashCode()
  {
    return new HashCodeBuilder( 17, 37 )
        .appendSuper( super.hashCode() )
        .append( m_maxSize )
        .append( m_attachType )
        .append( m_fullTextOption )
        .toHashCode();
  }

  @Override
  public boolean equals( Object obj )
  {
    if( !( obj instanceof AttachmentFieldLimit ) )
      return false;
    else if( this == obj )
      return true;

    AttachmentFieldLimit rhs = (AttachmentFieldLimit) obj;

    // FieldLimit's equality is checked first, and then the three limits, which must all match.
    return new EqualsBuilder()
        .appendSuper( super.equals( obj ) )
        .append( m_maxSize, rhs.m_maxSize )
        .append( m_attachType, rhs.m_attachType )
        .append( m_fullTextOption, rhs.m_fullTextOption )
        .isEquals();
  }
}
