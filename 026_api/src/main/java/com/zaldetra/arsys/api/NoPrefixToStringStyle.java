package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Custom {@link org.apache.commons.lang.builder.ToStringStyle ToStringStyle}
 * that doesn't print the class name or identity hash code when doing
 * toStrings() of class instances.
 */

public final class NoPrefixToStringStyle extends ToStringStyle {
  private static final long serialVersionUID = 6752082728310519297L;

  /**
   * The constructor is private; use the single shared NO_PREFIX_STYLE instance, which omits the
   * class name and identity hash.
   */
  private NoPrefixToStringStyle() {
    setUseClassName(false);
    setUseShortClassName(false);
    setUseIdentityHashCode(false);
  }

  public final static NoPrefixToStringStyle NO_PREFIX_STYLE = new NoPrefixToStringStyle();
}
