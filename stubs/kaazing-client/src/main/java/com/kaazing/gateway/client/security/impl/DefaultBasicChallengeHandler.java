// Stand-in for the Kaazing client's com.kaazing.gateway.client.security.impl.DefaultBasicChallengeHandler (written from this project's callers).
package com.kaazing.gateway.client.security.impl;

import com.kaazing.gateway.client.security.BasicChallengeHandler;
import com.kaazing.gateway.client.security.LoginHandler;

/**
 * Keeps the login handler in a volatile field, so a handler set on one thread is seen by others.
 */
public class DefaultBasicChallengeHandler extends BasicChallengeHandler {
    private volatile LoginHandler loginHandler;

    @Override
    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public LoginHandler getLoginHandler() {
        return loginHandler;
    }
}
