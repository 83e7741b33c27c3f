/*
 * Holds the full and short version strings; main prints the full one.
 */
package com.zaldetra.arsys.pluginsvr;

public interface Version {
  public static final String clientVersion = "7.1.00 Patch 008 200911120530";
  public static final String shortClientVersion="7.1";
}
