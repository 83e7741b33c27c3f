// Stand-in for the Kaazing client's com.kaazing.gateway.client.security.ChallengeHandlers (written from this project's callers).
package com.kaazing.gateway.client.security;

/** Holds the process-wide default challenge handler. */
public final class ChallengeHandlers {
    private static volatile ChallengeHandler defaultHandler;

    private ChallengeHandlers() {
    }

    public static ChallengeHandler getDefault() {
        return defaultHandler;
    }

    public static void setDefault(ChallengeHandler handler) {
        defaultHandler = handler;
    }
}
