/*
 * Fixed version strings; the full one is logged when the plugin server starts.
 */
package com.zaldetra.arsys.pluginsvr;

public interface Version {
    String clientVersion = "8.1 build001.SP02 Patch 001 201409121357 Hotfix";
    String shortClientVersion = "8.1";
}
