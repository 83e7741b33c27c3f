/*
 * Defines the bit flags that select which parts of an image are fetched or were changed: type,
 * data, checksum and description at indexes 8 through 11. Each is 2 raised to its index, so
 * IMAGE_DATA | CHECKSUM = 512 + 1024 = 1536. All behavior beyond these constants comes from
 * ObjectBaseCriteria.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flags of the parts of an image to retrieve or that were changed.
 * Each flag is 2 raised to its index; the first eight indexes are those of
 * ObjectBaseCriteria.
 */
public class ImageCriteria extends ObjectBaseCriteria implements Serializable
{
  private static final long serialVersionUID = 3102228744887297882L;

  static final int IMAGE_TYPE_INDEX = 8;

  static final int IMAGE_DATA_INDEX = 9;

  static final int CHECKSUM_INDEX = 10;

  static final int DESCRIPTION_INDEX = 11;

  /**
   * Twelve indexes, 0 to 11, so DEFAULT_CRITERIA is 2^12 - 1 = 4095.
   */
  static final int TOTAL_PARAMS = 12;

  public static final int IMAGE_TYPE = (int)Math.pow(2, IMAGE_TYPE_INDEX);

  public static final int IMAGE_DATA = (int)Math.pow(2, IMAGE_DATA_INDEX);

  public static final int CHECKSUM = (int)Math.pow(2, CHECKSUM_INDEX);

  public static final int DESCRIPTION = (int)Math.pow(2, DESCRIPTION_INDEX);

  /** Every flag set. */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, TOTAL_PARAMS) - 1);

  public ImageCriteria()
  {
    super(TOTAL_PARAMS);
  }

  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
      appendSuper(super.toString()).toString();
  }

  public int hashCode() {
    return new HashCodeBuilder(17, 37).
      appendSuper(super.hashCode()).toHashCode();
  }

  /**
   * Equality requires an ImageCriteria, then rests wholly on the inherited flag state; null fails
   * the instanceof test.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof ImageCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
  }
}
