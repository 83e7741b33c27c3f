/*
 * Fixed client version strings, one full and one short.
 */
package com.zaldetra.arsys.artools;

public interface Version
{

    public static final String clientVersion = "9.1.10.002 202204111020"; 

    public static final String shortClientVersion = "9.1"; 
}
