// Stand-in for the Kaazing client's com.kaazing.gateway.client.security.DispatchChallengeHandler (written from this project's callers).
package com.kaazing.gateway.client.security;

/** Hands a challenge to the handler registered for the location it comes from. */
public abstract class DispatchChallengeHandler extends ChallengeHandler {
    public abstract DispatchChallengeHandler register(String locationDescription, ChallengeHandler challengeHandler);

    public abstract ChallengeHandler unregister(String locationDescription, ChallengeHandler challengeHandler);

    /** The handler registered for location, or null. */
    public abstract ChallengeHandler lookup(String location);
}
