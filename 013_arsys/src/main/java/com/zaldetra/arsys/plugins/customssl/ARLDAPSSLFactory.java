/*
 * Each getDefault call builds a new instance whose constructor takes its delegate from factoryFor,
 * so every socket and cipher-suite method forwards to a TLS factory built for the keystore path
 * current at that moment. factoryFor is synchronized and caches one built factory with the path it
 * came from, rebuilding only when the path changes. load reads the file as JKS first and then as
 * PKCS12. Any failure reaches JNDI as IllegalStateException from the constructor.
 */
package com.zaldetra.arsys.plugins.customssl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The socket factory of the LDAP plugins' TLS connections. JNDI is given this class by name
 * (java.naming.ldap.factory.socket) and asks its static getDefault for an instance, so the
 * certificate keystore is set beforehand with {@link #setKeyStorePath(String)}. The sockets trust
 * the certificates of that keystore (JKS or PKCS#12, read without a password).
 */
public class ARLDAPSSLFactory extends SSLSocketFactory {

    /**
     * Volatile, so a path set on one thread is seen by the thread JNDI uses to open the
     * connection.
     */
    private static volatile String keyStorePath;

    /** the factory built for keyStorePath (rebuilt when the path changes). */
    private static String builtFor;
    /**
     * built and builtFor are read and written only inside the synchronized factoryFor, which keeps
     * the pair consistent.
     */
    private static SSLSocketFactory built;

    /**
     * Fixed at construction, so a later setKeyStorePath does not change the sockets of an existing
     * instance.
     */
    private final SSLSocketFactory delegate;

    public ARLDAPSSLFactory() {
        this.delegate = factoryFor(keyStorePath);
    }

    /** Sets the keystore whose certificates the next connections trust. */
    public static void setKeyStorePath(String path) {
        keyStorePath = path;
    }

    public static String getKeyStorePath() {
        return keyStorePath;
    }

    /** Called by JNDI for each new connection. */
    public static SocketFactory getDefault() {
        return new ARLDAPSSLFactory();
    }

    private static synchronized SSLSocketFactory factoryFor(String path) {
        // Only one factory is cached, so going from path A to B and back to A builds three times.
        if (built != null && path != null && path.equals(builtFor)) {
            return built;
        }
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("No certificate keystore set for the LDAP TLS connection");
        }
        try {
            KeyStore trust = load(path);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ctx = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered; a null SecureRandom lets the
            // JDK choose its default.
            ctx.init(null, tmf.getTrustManagers(), null);
            // The cache fields are set only after every step succeeded, so a failed build leaves
            // the previous factory in place.
            built = ctx.getSocketFactory();
            builtFor = path;
            return built;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot use the certificate keystore " + path + ": " + e.getMessage(), e);
        }
    }

    private static KeyStore load(String path) throws GeneralSecurityException, IOException {
        GeneralSecurityException last = null;
        for (String type : new String[] { "JKS", "PKCS12" }) {
            KeyStore ks = KeyStore.getInstance(type);
            try (InputStream in = new FileInputStream(path)) {
                // A null password reads the store without checking its integrity.
                ks.load(in, null);
                return ks;
            } catch (IOException e) {
                // An IOException caused by a security error is recorded and the next type tried; a
                // plain IOException also moves on after JKS but is thrown after PKCS12. Other
                // exceptions from getInstance or load propagate at once.
                if (e.getCause() instanceof GeneralSecurityException) {
                    last = (GeneralSecurityException) e.getCause();
                } else if (type.equals("PKCS12")) {
                    throw e;
                }
            }
        }
        throw last != null ? last : new KeyStoreNotReadable(path);
    }

    private static final class KeyStoreNotReadable extends GeneralSecurityException {
        private static final long serialVersionUID = 1L;

        KeyStoreNotReadable(String path) {
            super("not a JKS or PKCS12 keystore: " + path);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
