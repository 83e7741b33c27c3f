// Stand-in for the Kaazing client's com.kaazing.gateway.client.security.ChallengeHandler (written from this project's callers).
package com.kaazing.gateway.client.security;

/** Answers an authentication challenge of the gateway. */
public abstract class ChallengeHandler {
}
