// Stand-in for the single sign-on SDK's com.zaldetra.atrium.sso.sdk.SSOToken (written from this project's callers).
package com.zaldetra.atrium.sso.sdk;

/** A live sign-on session: its id, its user and the realm the user signed in to. */
public class SSOToken {
    private final String id;
    private final SSOPrincipal principal;
    private final Realms.Realm realm;

    SSOToken(String id, SSOPrincipal principal, Realms.Realm realm) {
        this.id = id;
        this.principal = principal;
        this.realm = realm;
    }

    public String getTokenId() {
        return id;
    }

    public SSOPrincipal getPrincipal() {
        return principal;
    }

    public Realms.Realm getAuthenticationRealm() {
        return realm;
    }
}
