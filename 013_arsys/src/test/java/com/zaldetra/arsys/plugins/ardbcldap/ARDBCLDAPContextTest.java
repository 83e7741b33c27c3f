/*
 * JUnit creates one instance per test, so each test gets its own loopback listener and a daemon
 * thread running serve; stop closes the listener, which makes accept throw and ends that thread.
 * serve reads each LDAP message only far enough to find its id and operation, and builds canned
 * replies with tlv, str and entry.
 */
package com.zaldetra.arsys.plugins.ardbcldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.ldap.LdapContext;

import org.junit.After;
import org.junit.Test;

/**
 * The ARDBC LDAP plugin's job on this context, as its getListForms runs it: connect to the
 * configured LDAP host, find the directory's naming context in the root DSE, and offer each object
 * class found below it as a table (a vendor form). The directory is a small LDAP responder on
 * localhost that speaks the protocol to the JDK's LDAP provider.
 */
public class ARDBCLDAPContextTest {

    private final ServerSocket listener;
    private final Thread directory;

    public ARDBCLDAPContextTest() throws IOException {
        // Port 0 lets the system pick a free port, which the tests read back with getLocalPort.
        listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        directory = new Thread(this::serve);
        // Daemon, so a thread still blocked in accept cannot keep the JVM alive.
        directory.setDaemon(true);
        directory.start();
    }

    @After
    public void stop() throws IOException {
        listener.close();
    }

    /**
     * The timeout fails the test instead of hanging if the plugin waits for a reply the responder
     * never sends.
     */
    @Test(timeout = 30000)
    public void objectClassesBelowTheNamingContextBecomeTables() throws Exception {
        ARDBCLDAPContext ldap = new ARDBCLDAPContext();
        DBCLdapProperties props = ldap.getDbcLdapProps();
        // What populateProperties reads from the central configuration.
        props.setHostNames(Collections.singletonList("localhost"));
        props.setPortNumber(listener.getLocalPort());
        props.setConnectTimeout("5", null);
        ARPluginContext plugin = new ARPluginContext("Demo", null, null);

        LdapContext connection = ldap.getInitialContext(plugin);
        RootDSE rootDSE = ldap.getBaseName(connection);
        String url = "ldap://" + props.getResolvedHost() + ":" + listener.getLocalPort() + "/";
        List<VendorForm> forms = ldap.getTableNames(plugin, connection, new StringBuilder(url), rootDSE);
        connection.close();

        Set<String> tables = new TreeSet<>();
        for (VendorForm form : forms) {
            assertEquals("ARSYS.ARDBC.LDAP", form.getVendorName());
            tables.add(form.getTableName());
        }
        // top occurs in both entries, but the TreeSet collapses it, so duplicate forms would not
        // fail this check.
        String base = url + "dc=example,dc=com??sub?";
        assertEquals(new TreeSet<>(Arrays.asList(base + "(objectclass=domain)", base + "(objectclass=person)",
                base + "(objectclass=top)")), tables);
    }

    /** TLS is configured but no certificate keystore: no connection is made, not even a plain one. */
    @Test
    public void tlsWithoutACertificateKeystoreIsRefused() throws Exception {
        ARDBCLDAPContext ldap = new ARDBCLDAPContext();
        ldap.getDbcLdapProps().setHostNames(Collections.singletonList("localhost"));
        ldap.getDbcLdapProps().setPortNumber(listener.getLocalPort());
        ldap.getDbcLdapProps().setUseSSL(true);
        try {
            ldap.getInitialContext(new ARPluginContext("Demo", null, null));
            fail("connected without a keystore");
        } catch (ARException e) {
            assertEquals(3377, e.getLastStatus().get(0).getMessageNum());
        }
    }

    /** The directory: root DSE naming context dc=example,dc=com, a domain entry and a person. */
    private void serve() {
        try {
            while (true) {
                try (Socket s = listener.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    // Any byte other than the SEQUENCE tag, including -1 when the client closes,
                    // ends the loop, closes this socket and returns to accept.
                    for (int tag; (tag = in.read()) == 0x30; ) {
                        byte[] msg = new byte[readLength(in)];
                        in.readFully(msg);
                        // msg[0] and msg[1] are the id's INTEGER tag and length, so the slice
                        // holds its whole encoding, e.g. id 1 is 02 01 01 and the operation tag
                        // follows at msg[3].
                        byte[] id = Arrays.copyOfRange(msg, 0, 2 + msg[1]);
                        int op = msg[id.length] & 0xff;
                        // LDAPResult contents: resultCode 0 (success), an empty matchedDN and an
                        // empty diagnostic message.
                        byte[] done = { 0x0a, 1, 0, 4, 0, 4, 0 };
                        // Only bind and search get replies; any other request, such as an unbind,
                        // is read and ignored.
                        if (op == 0x60) { // bind
                            out.write(tlv(0x30, id, tlv(0x61, done)));
                        } else if (op == 0x63) { // search: an empty base is the root DSE
                            // p starts at the request's length byte and skips it, e.g. 0x81 0x45
                            // skips two; msg[p] is then the base DN's tag and msg[p+1] its length.
                            int p = id.length + 1;
                            p += (msg[p] & 0x80) == 0 ? 1 : 1 + (msg[p] & 0x7f);
                            if (msg[p + 1] == 0) {
                                out.write(tlv(0x30, id, entry("", "namingContexts", "dc=example,dc=com")));
                            } else {
                                out.write(tlv(0x30, id, entry("dc=example,dc=com", "objectClass", "top", "domain")));
                                out.write(tlv(0x30, id, entry("cn=ann,dc=example,dc=com", "objectClass", "top", "person")));
                            }
                            out.write(tlv(0x30, id, tlv(0x65, done)));
                        }
                        out.flush();
                    }
                }
            }
        } catch (IOException closed) {
            // the test is over
        }
    }

    /**
     * A first byte below 0x80 is the length itself; otherwise its low 7 bits count the big-endian
     * bytes that follow, e.g. 0x82 0x01 0x2C gives 300.
     */
    private static int readLength(DataInputStream in) throws IOException {
        int first = in.read();
        if ((first & 0x80) == 0) {
            return first;
        }
        int len = 0;
        for (int i = 0; i < (first & 0x7f); i++) {
            len = (len << 8) | in.read();
        }
        return len;
    }

    /**
     * One attribute per entry: the DN, then a SEQUENCE holding a SEQUENCE of the attribute name
     * and a SET of its values.
     */
    private static byte[] entry(String dn, String attribute, String... values) throws IOException {
        byte[][] vals = new byte[values.length][];
        for (int i = 0; i < values.length; i++) {
            vals[i] = str(values[i]);
        }
        return tlv(0x64, str(dn), tlv(0x30, tlv(0x30, str(attribute), tlv(0x31, vals))));
    }

    private static byte[] str(String s) throws IOException {
        return tlv(0x04, s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lengths below 128 take one byte; longer ones use the two-byte form after 0x82, so content
     * must stay under 65536, e.g. 200 bytes give 82 00 C8.
     */
    private static byte[] tlv(int tag, byte[]... parts) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(tag);
        int n = content.size();
        if (n < 0x80) {
            b.write(n);
        } else {
            b.write(0x82);
            b.write(n >> 8);
            b.write(n);
        }
        content.writeTo(b);
        return b.toByteArray();
    }
}
