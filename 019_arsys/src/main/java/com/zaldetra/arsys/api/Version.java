package com.zaldetra.arsys.api;

public interface Version {

    /**
     * <code>clientVersion</code> is the client jar version info.
     */
    String clientVersion = "7.6.04";
    /**
     * The major and minor parts of clientVersion.
     */
    String shortClientVersion = "7.6";
}
