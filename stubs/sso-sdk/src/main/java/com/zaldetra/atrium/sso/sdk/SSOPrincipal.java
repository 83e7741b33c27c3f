// Stand-in for the single sign-on SDK's com.zaldetra.atrium.sso.sdk.SSOPrincipal (written from this project's callers).
package com.zaldetra.atrium.sso.sdk;

import java.util.Collections;
import java.util.List;

/** The signed-in user of a token and the groups the user belongs to. */
public class SSOPrincipal {
    private final String name;
    private final List<String> groups;

    SSOPrincipal(String name, List<String> groups) {
        this.name = name;
        this.groups = Collections.unmodifiableList(groups);
    }

    public String getName() {
        return name;
    }

    public List<String> getGroups() {
        return groups;
    }
}
