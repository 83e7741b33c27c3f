/*
 * Represents a field mapping whose type is DISPLAY and which adds no state of its own.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.DisplayFieldMapping;
import com.zaldetra.arsys.domain.field.FieldMapping;

import java.io.Serializable;

public class DisplayFieldMappingImpl
  extends FieldMappingImpl
  implements DisplayFieldMapping, Cloneable, Serializable
{
  private static final long serialVersionUID = 1299502109012786617L;

  public FieldMapping.MappingType getMappingType()
  {
    return FieldMapping.MappingType.DISPLAY;
  }

  /**
   * Returns a newly constructed instance instead of a field-by-field copy of this one.
   */
  public DisplayFieldMapping clone() throws CloneNotSupportedException
  {
    return new DisplayFieldMappingImpl();
  }
}
