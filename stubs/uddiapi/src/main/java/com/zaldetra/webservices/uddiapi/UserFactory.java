// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.UserFactory (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

public final class UserFactory {
    private UserFactory() {
    }

    public static User newInstance(String name, String password) {
        return new User(name, password);
    }
}
