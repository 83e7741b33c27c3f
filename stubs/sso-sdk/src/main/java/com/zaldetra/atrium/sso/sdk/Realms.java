// Stand-in for the single sign-on SDK's com.zaldetra.atrium.sso.sdk.Realms (written from this project's callers).
package com.zaldetra.atrium.sso.sdk;

/** The realms of a sign-on server: a root realm, which is also the default one. */
public class Realms {

    /** A realm users sign in to, named by its path ("/" for the root). */
    public static final class Realm {
        private final String name;

        Realm(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Realm && ((Realm) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Realm root = new Realm("/");

    Realms() {
    }

    public Realm getRootRealm() {
        return root;
    }

    public Realm getDefaultRealm() {
        return root;
    }
}
