/*
 * Single-method interface whose implementations supply a String via value().
 */
package com.zaldetra.arsys.plugin;

public interface RequestParameterKey {
  public String value();
}
