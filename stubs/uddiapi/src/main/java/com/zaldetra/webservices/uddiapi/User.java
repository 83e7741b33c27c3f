// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.User (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

/** The registry account that publishes and queries. */
public final class User {
    private final String name;
    private final String password;

    User(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    String getPassword() {
        return password;
    }
}
