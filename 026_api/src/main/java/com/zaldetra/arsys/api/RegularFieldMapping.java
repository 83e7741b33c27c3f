package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The mapping of a field of a regular form: the field stands in the form's own table, so the
 * mapping holds nothing beyond FieldMapping.
 */
public class RegularFieldMapping extends FieldMapping implements Serializable
{
  private static final long serialVersionUID = 6305316628412394817L;

  public RegularFieldMapping()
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
    // Requires an RegularFieldMapping on the other side, then defers to FieldMapping.equals.
    if( !( obj instanceof RegularFieldMapping ) )
      return false;
    else if( this == obj )
      return true;

    return new EqualsBuilder()
        .appendSuper( super.equals( obj ) )
        .isEquals();
  }
}
