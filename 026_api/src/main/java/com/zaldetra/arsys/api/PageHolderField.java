package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A page holder field. Adds no state of its own; its limits are in its FieldLimit, and equality,
 * hashing and text come from Field.
 */
public class PageHolderField extends Field implements Serializable
{
  private static final long serialVersionUID = -1008642580169536019L;

  public PageHolderField()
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
    // Requires an PageHolderField on the other side, then defers to Field.equals.
    if( !( obj instanceof PageHolderField ) )
      return false;
    else if( this == obj )
      return true;

    return new EqualsBuilder()
        .appendSuper( super.equals( obj ) )
        .isEquals();
  }
}
