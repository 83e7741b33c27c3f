package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A selection field. Adds no state of its own; its limits are in its FieldLimit, and equality,
 * hashing and text come from Field.
 */
public class SelectionField extends Field implements Serializable
{
  private static final long serialVersionUID = -301684797063474848L;

  public SelectionField()
  {
  }

  void fromVariant( Object[] fromVariant, ARServerUser serverInfo )
  {
    // Null input leaves the field unchanged instead of reaching the superclass.
    if( fromVariant == null )
      return;

    super.fromVariant( fromVariant, serverInfo );
  }

  /**
   * Resolves an enum alias shown in view vuiId (display property 230, "n\\num\\alias\\...") to its
   * enum number as text; null when the view has no such alias.
   */
  public String getEnumValueFromAlias( int vuiId, String alias )
  {
    String[] labels = getEnumLabels( vuiId );
    for( int i = 1; alias != null && labels != null && i + 1 < labels.length; i += 2 )
      if( alias.equalsIgnoreCase( labels[i + 1] ) )
        return labels[i];
    return null;
  }

  /**
   * The alias of enum number value in view vuiId, else the enum item's name; null when neither
   * is known.
   */
  public String getEnumAliasFromValue( int vuiId, int value )
  {
    String[] labels = getEnumLabels( vuiId );
    for( int i = 1; labels != null && i + 1 < labels.length; i += 2 )
      if( labels[i].equals( Integer.toString( value ) ) )
        return labels[i + 1];
    if( getFieldLimit() instanceof SelectionFieldLimit && ( (SelectionFieldLimit) getFieldLimit() ).getValues() != null )
      for( EnumItem item : ( (SelectionFieldLimit) getFieldLimit() ).getValues() )
        if( item.getEnumItemNumber() == value )
          return item.getEnumItemName();
    return null;
  }

  private String[] getEnumLabels( int vuiId )
  {
    Value v = getDisplayInstance() == null ? null : getDisplayInstance().getProperty( vuiId, 230 );
    return v == null || v.getValue() == null ? null : v.getValue().toString().split( "\\\\" );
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
    // Requires an SelectionField on the other side, then defers to Field.equals.
    if( !( obj instanceof SelectionField ) )
      return false;
    else if( this == obj )
      return true;

    return new EqualsBuilder()
        .appendSuper( super.equals( obj ) )
        .isEquals();
  }
}
