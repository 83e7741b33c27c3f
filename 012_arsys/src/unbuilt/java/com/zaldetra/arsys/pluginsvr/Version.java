/*
 * Version strings that the server prints and logs at startup.
 */
package com.zaldetra.arsys.pluginsvr;

public interface Version
{
    public static final String shortClientVersion = "7.6";
    public static final String clientVersion      = "7.6.04 SP2 201110080614";
}
