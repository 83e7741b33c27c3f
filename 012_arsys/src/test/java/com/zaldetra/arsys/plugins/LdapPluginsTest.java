/*
 * Starts an in-memory LDAP directory holding one person, then a plugin server that loads the LDAP
 * ARDBC and AREA plugins. The plugins' settings are written through central configuration by a
 * callback given to PluginServerRun. Two tests create vendor forms whose fields map to directory
 * attributes and read them with getListEntryObjects. A third test logs in through the server
 * behind run.standIn(). The directory and the server are static and shared, and each test uses its
 * own form name and subtree, so the tests can run in any order.
 */
package com.zaldetra.arsys.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.VendorFieldMapping;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LDAP ARDBC and AREA plugins, loaded by the running plugin server from their
 * {@code <plugin>} entries, against a directory in memory: their settings are the central
 * configuration components the server's LDAP configuration writes (types
 * com.zaldetra.arsys.ldap.ardbc and com.zaldetra.arsys.ldap.area, named after the server's
 * configuration); a vendor form on the stand-in lists the directory's people, and a login the
 * stand-in does not know is checked against the directory.
 */
public class LdapPluginsTest {

    private static InMemoryDirectoryServer directory;
    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the system pick a free port; the real port is read once listening has
        // started.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        // A null schema turns off schema checking in the in-memory server, so these entries are
        // accepted as written.
        config.setSchema(null);
        directory = new InMemoryDirectoryServer(config);
        // The entries are added parent first, since each entry's parent must already exist.
        directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        directory.add("dn: ou=people,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
        directory.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: top", "objectClass: inetOrgPerson", "uid: jdoe",
                "cn: John Doe", "sn: Doe", "mail: jdoe@example.com", "userPassword: secret");
        directory.startListening();
        // Captured as a final string so the callback below can put it in both plugins' settings.
        final String port = String.valueOf(directory.getListenPort());
        // The trailing key=value names the AREA entry registered here, which the login test
        // depends on.
        run = new PluginServerRun("<plugin><name>ARSYS.ARDBC.LDAP</name><type>ARDBC</type><code>Java</code>"
                + "<classname>com.zaldetra.arsys.plugins.ardbcldap.ARDBCLDAPPlugin</classname></plugin>"
                + "<plugin><name>ARSYS.AREA.LDAP</name><type>AREA</type><code>Java</code>"
                + "<classname>com.zaldetra.arsys.plugins.arealdap.AREALdapPlugin</classname></plugin>", user -> {
                    // The callback gets a server user and writes one component for each plugin
                    // type. Each component holds the host, the port found above and a base to
                    // search from.
                    CentralConfigFactory.newInstance(user).newArrayCentralConfig().createComponentAndSettings("stand-in",
                            "com.zaldetra.arsys.ldap.ardbc", "LDAP ARDBC", Arrays.asList(
                                    new String[] { "ARDBC-LDAP-Hostname", "127.0.0.1" }, new String[] { "ARDBC-LDAP-Port", port },
                                    new String[] { "ARDBC-LDAP-Base-Dn", "dc=example,dc=com" }));
                    // The AREA settings add a user base and a filter for looking up a login name;
                    // the filter string is passed exactly as written.
                    CentralConfigFactory.newInstance(user).newArrayCentralConfig().createComponentAndSettings("stand-in",
                            "com.zaldetra.arsys.ldap.area", "LDAP AREA", Arrays.asList(
                                    new String[] { "AREA-LDAP-Hostname", "127.0.0.1" }, new String[] { "AREA-LDAP-Port", port },
                                    new String[] { "AREA-LDAP-User-Base", "ou=people,dc=example,dc=com" },
                                    new String[] { "AREA-LDAP-User-Filter", "(uid=$\\USER$)" }));
                }, "area.plugin=ARSYS.AREA.LDAP");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (run != null) {
            run.close();
        }
        // Called after the plugin server has closed; true also closes any client connections still
        // open.
        directory.shutDown(true);
    }

    @Test(timeout = 60000)
    public void vendorFormListsTheDirectorysPeople() throws Exception {
        ARServerUser user = run.user();
        // The table is an LDAP URL: base ou=people, an empty attribute list, one-level scope, and
        // a filter on inetOrgPerson.
        VendorForm form = new VendorForm("ARSYS.ARDBC.LDAP",
                "ldap://127.0.0.1:" + directory.getListenPort() + "/ou=people,dc=example,dc=com??one?(objectClass=inetOrgPerson)");
        form.setName("People");
        form.setOwner("Demo");
        user.createForm(form);
        // Fields are created only after the form exists. Each maps a form field to the named
        // attribute, and id 1 takes uid.
        field(user, 1, "Request ID", "uid");
        field(user, 536870913, "Name", "cn");
        field(user, 536870914, "Mail", "mail");

        // Exactly one entry is expected, because only one person sits directly under ou=people.
        // The other test adds its people under ou=staff, which one-level scope does not reach.
        List<Entry> people = user.getListEntryObjects("People", null, 0, 0, null, new int[] { 1, 536870913, 536870914 }, false, null);
        assertEquals(1, people.size());
        assertEquals("John Doe", people.get(0).get(536870913).toString());
        assertEquals("jdoe@example.com", people.get(0).get(536870914).toString());
    }

    /**
     * Builds a character field on the People form, mapped through VendorFieldMapping to one
     * attribute; id 1 gets a different field option from the others.
     */
    private static void field(ARServerUser user, int id, String name, String attribute) throws ARException {
        CharacterField field = new CharacterField();
        field.setForm("People");
        field.setFieldID(id);
        field.setName(name);
        field.setFieldOption(id == 1 ? 1 : 2);
        field.setCreateMode(1);
        field.setFieldLimit(new CharacterFieldLimit(254, 1, 1, null, null, 0));
        field.setFieldMap(new VendorFieldMapping(attribute));
        user.createField(field, false);
    }

    @Test(timeout = 60000)
    public void aQualificationOnNullListsTheEntriesWithoutTheAttribute() throws Exception {
        // Adds a separate unit with two people, only one of whom has mail, so the People listing
        // keeps its single entry.
        directory.add("dn: ou=staff,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: staff");
        directory.add("dn: uid=asmith,ou=staff,dc=example,dc=com", "objectClass: top", "objectClass: inetOrgPerson",
                "uid: asmith", "cn: Ann Smith", "sn: Smith");
        directory.add("dn: uid=bjones,ou=staff,dc=example,dc=com", "objectClass: top", "objectClass: inetOrgPerson",
                "uid: bjones", "cn: Bob Jones", "sn: Jones", "mail: bjones@example.com");
        ARServerUser user = run.user();
        VendorForm form = new VendorForm("ARSYS.ARDBC.LDAP",
                "ldap://127.0.0.1:" + directory.getListenPort() + "/ou=staff,dc=example,dc=com??one?(objectClass=inetOrgPerson)");
        form.setName("Staff");
        form.setOwner("Demo");
        user.createForm(form);
        staffField(user, 1, "Request ID", "uid");
        staffField(user, 536870913, "Name", "cn");
        staffField(user, 536870914, "Mail", "mail");

        // The qualification is parsed against the Staff form by field name. $NULL$ on Mail matches
        // only the person with no mail attribute, so one entry is expected, carrying that person's
        // name.
        List<Entry> staff = user.getListEntryObjects("Staff", user.parseQualification("Staff", "'Mail' = $NULL$"), 0, 0, null,
                new int[] { 1, 536870913 }, false, null);
        assertEquals(1, staff.size());
        assertEquals("Ann Smith", staff.get(0).get(536870913).toString());
    }

    /**
     * Same as field, but with Staff as the form name fixed inside.
     */
    private static void staffField(ARServerUser user, int id, String name, String attribute) throws ARException {
        CharacterField field = new CharacterField();
        field.setForm("Staff");
        field.setFieldID(id);
        field.setName(name);
        field.setFieldOption(id == 1 ? 1 : 2);
        field.setCreateMode(1);
        field.setFieldLimit(new CharacterFieldLimit(254, 1, 1, null, null, 0));
        field.setFieldMap(new VendorFieldMapping(attribute));
        user.createField(field, false);
    }

    @Test(timeout = 60000)
    public void loginIsCheckedAgainstTheDirectory() throws Exception {
        // The right password must log in without throwing. The wrong one must fail, with 623 as
        // the message number of the first status.
        new ARServerUser("jdoe", "secret", null, "127.0.0.1", run.standIn().getPort()).login();
        try {
            new ARServerUser("jdoe", "wrong", null, "127.0.0.1", run.standIn().getPort()).login();
            fail("a wrong password is refused");
        } catch (ARException e) {
            assertEquals(623, e.getLastStatus().get(0).getMessageNum());
        }
    }
}
