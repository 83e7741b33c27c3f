package com.zaldetra.arsys.api;

/**
 * Interface fields are implicitly public static final. shortClientVersion must stay the leading
 * part of clientVersion.
 */
public interface Version
{
    /**
     * Defines client Version. Client version plus build number.
     */
    static final String clientVersion = "8.0 build002";

    /**
     * Defines clients short Version.
     */
    static final String shortClientVersion = "8.0";

}
