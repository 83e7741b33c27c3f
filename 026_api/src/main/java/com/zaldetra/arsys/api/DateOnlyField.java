package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A date field. Adds no state of its own; its limits are in its FieldLimit, and equality,
 * hashing and text come from Field.
 */
public class DateOnlyField extends Field implements Serializable
{
  private static final long serialVersionUID = 3626503560026945939L;

  public DateOnlyField()
  {
  }

  void fromVariant( Object[] fromVariant, ARServerUser serverInfo )
  {
    // Null input leaves the field unchanged instead of reaching the superclass.
    if( fromVariant == null )
      return;

    super.fromVariant( fromVariant, serverInfo );
  }

  @Override
  public String toString()
  {
    return new ToStringBuilder( this, Config.getInstance().getToStringStyle() )
        .appendSuper( super.toString() )
        .toString();
  }

  @Override
  public int hashCode()
  {
    return new HashCodeBuilder( 17, 37 )
        .appendSuper( super.hashCode() )
        .toHashCode();
  }

  @Override
  public boolean equals( Object obj )
  {
    // Requires an DateOnlyField on the other side, then defers to Field.equals.
    if( !( obj instanceof DateOnlyField ) )
      return false;
    else if( this == obj )
      return true;

    return new EqualsBuilder()
        .appendSuper( super.equals( obj ) )
        .isEquals();
  }
}
