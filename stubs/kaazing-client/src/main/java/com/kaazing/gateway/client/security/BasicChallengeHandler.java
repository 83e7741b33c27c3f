// Stand-in for the Kaazing client's com.kaazing.gateway.client.security.BasicChallengeHandler (written from this project's callers).
package com.kaazing.gateway.client.security;

/** Answers HTTP Basic challenges with the credentials of its login handler. */
public abstract class BasicChallengeHandler extends ChallengeHandler {
    public abstract void setLoginHandler(LoginHandler loginHandler);

    public abstract LoginHandler getLoginHandler();
}
