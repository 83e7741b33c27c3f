/*
 * Adds eleven field parts, indexes 8 to 18, to ObjectBaseCriteria. The constructor passes the part
 * count, 19, to the superclass. Equality, hashing and text add nothing, so two instances differ
 * only by superclass state.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flags of the parts of a field to retrieve or that were changed.
 * Each flag is 2 raised to its index; the first eight indexes are those of
 * ObjectBaseCriteria.
 */
public class FieldCriteria extends ObjectBaseCriteria implements Serializable
{
  private static final long serialVersionUID = -651203574895259915L;

  static final int FIELD_MAP_INDEX = 8;

  static final int DATATYPE_INDEX = 9;

  static final int OPTION_INDEX = 10;

  static final int CREATE_MODE_INDEX = 11;

  static final int AUDIT_OPTION_INDEX = 12;

  static final int DEFAULT_VALUE_INDEX = 13;

  static final int LIMIT_INDEX = 14;

  static final int DISPLAY_INSTANCE_LIST_INDEX = 15;

  static final int SET_FIELD_OPTIONS_INDEX = 16;

  static final int FIELD_ID_INDEX = 17;

  static final int OBEJCT_PROPERTY_LIST_INDEX = 18;

  /**
   * One past the last index, 18, so DEFAULT_CRITERIA is 2^19 - 1 = 524287. A new part takes index
   * 19, and this rises to 20.
   */
  static final int TOTAL_PARAMS = 19;

  /**
   * Math.pow gives a double that is cast to int: FIELD_MAP is 2^8 = 256, and the largest flag,
   * OBEJCT_PROPERTY_LIST, is 2^18 = 262144.
   */
  public static final int FIELD_MAP = (int)Math.pow(2, FIELD_MAP_INDEX);

  public static final int DATATYPE = (int)Math.pow(2, DATATYPE_INDEX);

  public static final int OPTION = (int)Math.pow(2, OPTION_INDEX);

  public static final int CREATE_MODE = (int)Math.pow(2, CREATE_MODE_INDEX);

  public static final int AUDIT_OPTION = (int)Math.pow(2, AUDIT_OPTION_INDEX);

  public static final int DEFAULT_VALUE = (int)Math.pow(2, DEFAULT_VALUE_INDEX);

  public static final int LIMIT = (int)Math.pow(2, LIMIT_INDEX);

  public static final int DISPLAY_INSTANCE_LIST = (int)Math.pow(2, DISPLAY_INSTANCE_LIST_INDEX);

  public static final int SET_FIELD_OPTIONS = (int)Math.pow(2, SET_FIELD_OPTIONS_INDEX);

  public static final int FIELD_ID = (int)Math.pow(2, FIELD_ID_INDEX);

  public static final int OBEJCT_PROPERTY_LIST = (int)Math.pow(2, OBEJCT_PROPERTY_LIST_INDEX);

  /** Every flag set. */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, TOTAL_PARAMS) - 1);

  public FieldCriteria()
  {
    // Passes 19, the number of indexes 0 to 18.
    super(TOTAL_PARAMS);
  }

  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
      appendSuper(super.toString()).toString();
  }

  public int hashCode() {
    // Adds only the superclass hash, matching equals, which compares only superclass state.
    return new HashCodeBuilder(17, 37).
      appendSuper(super.hashCode()).toHashCode();
  }

  public boolean equals(Object obj) {
    // instanceof also turns null away before the identity check.
    if (!(obj instanceof FieldCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
  }
}
