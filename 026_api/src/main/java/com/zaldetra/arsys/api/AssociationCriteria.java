package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flags of the parts of an association to retrieve or that were changed.
 * Each flag is 2 raised to its index; the first eight indexes are those of
 * ObjectBaseCriteria.
 */
public class AssociationCriteria extends ObjectBaseCriteria implements Serializable
{
  private static final long serialVersionUID = -3757717170599503069L;

  static final int FORMS_INDEX = 8;

  static final int PRIMARY_FORM_QUALIFICATION_INDEX = 9;

  static final int SECONDARY_FORM_QUALIFICATION_INDEX = 10;

  static final int PKFK_MAPPING_INDEX = 11;

  static final int ASSOCIATION_FORM_QUALIFICATION_INDEX = 12;

  static final int TOTAL_PARAMS = 13;

  /** The primary and secondary form names, and the association form name of an indirect association. */
  public static final int FORMS = (int)Math.pow(2, FORMS_INDEX);

  public static final int PRIMARY_FORM_QUALIFICATION = (int)Math.pow(2, PRIMARY_FORM_QUALIFICATION_INDEX);

  public static final int SECONDARY_FORM_QUALIFICATION = (int)Math.pow(2, SECONDARY_FORM_QUALIFICATION_INDEX);

  /** The key mappings: primary to foreign keys, or the keys to and from the association form. */
  public static final int PKFK_MAPPING = (int)Math.pow(2, PKFK_MAPPING_INDEX);

  public static final int ASSOCIATION_FORM_QUALIFICATION = (int)Math.pow(2, ASSOCIATION_FORM_QUALIFICATION_INDEX);

  /** Every flag set. */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, TOTAL_PARAMS) - 1);

  public AssociationCriteria()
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

  public boolean equals(Object obj) {
    if (!(obj instanceof AssociationCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
  }
}
