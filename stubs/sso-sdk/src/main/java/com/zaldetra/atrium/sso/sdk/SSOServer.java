// Stand-in for the single sign-on SDK's com.zaldetra.atrium.sso.sdk.SSOServer (written from this project's callers).
package com.zaldetra.atrium.sso.sdk;

import com.zaldetra.atrium.sso.common.AtriumSSOException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A sign-on server, one per location (an http(s) URL). This plain stand-in signs users in within
 * this process. If the system property sso.users names a properties file, its lines
 * {@code name = password[,group...]} list known users.
 */
public class SSOServer {
    private static final Map<String, SSOServer> SERVERS = new ConcurrentHashMap<>();

    private final String location;
    private final Realms realms = new Realms();
    private final Authentication authentication = new Authentication(this);
    private final Properties users = new Properties();
    private volatile KeyStore trustStore;
    private volatile boolean acceptAllServerCertificates;

    private SSOServer(String location) throws AtriumSSOException {
        this.location = location;
        String file = System.getProperty("sso.users");
        if (file != null) {
            Path p = Paths.get(file);
            try (InputStream in = Files.newInputStream(p)) {
                users.load(in);
            } catch (IOException e) {
                throw new AtriumSSOException("Cannot read the users file " + file, e);
            }
        }
    }

    /** The server at location. */
    public static SSOServer getInstance(String location) throws AtriumSSOException {
        if (location == null || location.isEmpty()) {
            throw new AtriumSSOException("No sign-on server location");
        }
        try {
            String scheme = new URI(location).getScheme();
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                throw new AtriumSSOException("Not an http(s) location: " + location);
            }
        } catch (java.net.URISyntaxException e) {
            throw new AtriumSSOException("Bad sign-on server location: " + location, e);
        }
        SSOServer s = SERVERS.get(location);
        if (s == null) {
            s = new SSOServer(location);
            SSOServer prev = SERVERS.putIfAbsent(location, s);
            if (prev != null) {
                s = prev;
            }
        }
        return s;
    }

    public String getLocation() {
        return location;
    }

    public Realms getRealms() throws AtriumSSOException {
        return realms;
    }

    public Authentication getAuthentication() throws AtriumSSOException {
        return authentication;
    }

    /** The certificates this server's connections are checked against. */
    public void setTrustStore(KeyStore trustStore) {
        this.trustStore = trustStore;
    }

    public KeyStore getTrustStore() {
        return trustStore;
    }

    public void setAcceptAllServerCertificates(boolean accept) {
        this.acceptAllServerCertificates = accept;
    }

    public boolean isAcceptAllServerCertificates() {
        return acceptAllServerCertificates;
    }

    /** password, then groups, of a listed user; null if the user is not listed. */
    String[] userEntry(String name) {
        String v = users.getProperty(name);
        return v == null ? null : v.split("\\s*,\\s*");
    }
}
