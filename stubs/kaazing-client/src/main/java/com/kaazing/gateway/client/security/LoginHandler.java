// Stand-in for the Kaazing client's com.kaazing.gateway.client.security.LoginHandler (written from this project's callers).
package com.kaazing.gateway.client.security;

import java.net.PasswordAuthentication;

/** Supplies the credentials a challenge handler answers a login challenge with. */
public abstract class LoginHandler {
    public abstract PasswordAuthentication getCredentials();
}
