package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A display-only form: it stores no entries. Adds no state of its own; equality, hashing and
 * text come from Form.
 */
public class DisplayOnlyForm extends Form implements Serializable
{
  private static final long serialVersionUID = 985489552431073632L;

  public DisplayOnlyForm()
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
    // Requires an DisplayOnlyForm on the other side, then defers to Form.equals.
    if( !( obj instanceof DisplayOnlyForm ) )
      return false;
    else if( this == obj )
      return true;

    return new EqualsBuilder()
        .appendSuper( super.equals( obj ) )
        .isEquals();
  }
}
