// Stand-in for the single sign-on SDK's com.zaldetra.atrium.sso.sdk.Authentication (written from this project's callers).
package com.zaldetra.atrium.sso.sdk;

import com.zaldetra.atrium.sso.common.AtriumSSOException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Signs users in and keeps their tokens. This plain stand-in accepts any non-empty name with a
 * non-empty password, unless the server's users file (see {@link SSOServer}) lists the name, in
 * which case the password must match. Groups come from that file too.
 */
public class Authentication {
    private final SSOServer server;
    private final Map<String, SSOToken> tokens = new ConcurrentHashMap<>();

    Authentication(SSOServer server) {
        this.server = server;
    }

    /** Asks handler for a name and password, signs the user in to realm and returns the token id. */
    public String connect(Realms.Realm realm, CallbackHandler handler) throws AtriumSSOException {
        NameCallback nc = new NameCallback("User name: ");
        PasswordCallback pc = new PasswordCallback("Password: ", false);
        try {
            handler.handle(new Callback[] { nc, pc });
        } catch (IOException | UnsupportedCallbackException e) {
            throw new AtriumSSOException("Cannot read the credentials: " + e.getMessage(), e);
        }
        String name = nc.getName();
        char[] password = pc.getPassword();
        pc.clearPassword();
        if (name == null || name.isEmpty() || password == null || password.length == 0) {
            throw new AtriumSSOException("Authentication failed: user name and password are required");
        }
        String[] entry = server.userEntry(name);
        if (entry != null && !Arrays.equals(entry[0].toCharArray(), password)) {
            throw new AtriumSSOException("Authentication failed for " + name);
        }
        List<String> groups = new ArrayList<>();
        if (entry != null) {
            for (int i = 1; i < entry.length; i++) {
                groups.add(entry[i]);
            }
        }
        String id = UUID.randomUUID().toString();
        tokens.put(id, new SSOToken(id, new SSOPrincipal(name, groups),
                realm == null ? server.getRealms().getDefaultRealm() : realm));
        return id;
    }

    /** The token with this id, or null if none is live. */
    public SSOToken getToken(String tokenId) throws AtriumSSOException {
        if (tokenId == null) {
            throw new AtriumSSOException("No token id");
        }
        return tokens.get(tokenId);
    }

    /** Ends the token's session. */
    public void disconnect(String tokenId) throws AtriumSSOException {
        if (tokenId == null || tokens.remove(tokenId) == null) {
            throw new AtriumSSOException("Unknown token id");
        }
    }
}
