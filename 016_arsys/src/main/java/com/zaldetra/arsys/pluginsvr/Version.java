/*
 * Holds client version constants; the full version appends a build suffix.
 */
package com.zaldetra.arsys.pluginsvr;

public abstract interface Version
{
  public static final String shortClientVersion = "25.1";
  public static final String clientVersion = shortClientVersion + " build001";
}
