/*
 * Writes files into a temporary folder, then starts one plugin server with eight system plugin
 * entries whose userDefined settings point at those files. The prepare callback writes the server
 * settings, a user, forms and an encrypted password entry for the plugins to read. Tests either
 * send Filter API calls through FilterApiCall, or create vendor forms backed by the ARDBC plugins
 * and list their entries; one test logs in to exercise the AREA plugin. The folder, the server and
 * the forms from prepare are shared by all tests, so each form a test creates has its own name.
 */
package com.zaldetra.arsys.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.IntegerFieldLimit;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorFieldMapping;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.common.encrypt.PasswordEncryption;

import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.stubs.arserver.FilterApiCall;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The system's own plugins of 007 (full-text search, single sign-on, web services registry,
 * configuration checker, server group actions, SNMP configuration), each loaded by the running
 * plugin server from its {@code <plugin>} entry and called as the server calls it: Filter API calls
 * through FilterApiCall, vendor forms and logins on the stand-in, with the server settings, forms
 * and files their code reads put in place first.
 */
public class SystemPluginsTest {

    /**
     * As a class rule, the folder exists before start uses it and is removed after the whole class
     * has run.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        // This folder is both directories of the FTS plugin, and it is the path the FTS
        // configuration form must show.
        File fts = dir.newFolder("fts");
        // newFolder creates ftshome/fts/secondary, and going up two parents gives ftshome.
        File ftsHome = dir.newFolder("ftshome", "fts", "secondary").getParentFile().getParentFile();
        // The port 9998 written here is the value the FTS configuration test expects in its
        // integer field.
        Files.write(new File(ftsHome, "fts/secondary/pluginsvr_config.xml").toPath(),
                Arrays.asList("<pluginsvr_config><port>9998</port></pluginsvr_config>"));
        // The classpath in this line is ftshome/fts/secondary, the folder holding the config file
        // written just above.
        Files.write(new File(ftsHome, "armonitor.conf").toPath(), Arrays.asList(
                "/usr/bin/java -Xmx512m -classpath " + ftsHome + "/fts/secondary com.zaldetra.arsys.pluginsvr.ARPluginServerMain"));
        // snmp is the conf folder. arsnmpd.conf goes inside it, armonitor.conf goes one level up,
        // and both SNMP plugin paths below name that upper folder.
        File snmp = dir.newFolder("snmp", "conf");
        // These three lines supply the location, contact and community values the SNMP form test
        // expects.
        Files.write(new File(snmp, "arsnmpd.conf").toPath(), Arrays.asList("syslocation Lab 3", "syscontact admin@localhost",
                "rocommunity public"));
        Files.write(new File(snmp.getParentFile(), "armonitor.conf").toPath(), Arrays.asList(
                "/opt/bin/arsnmpd --server -c arsnmpd.conf udp:161", "SNMP-agent-enabled: T"));
        // The FTS plugin gets the fts folder for both directories, the FTS configuration plugin
        // gets paths under ftshome, and the SNMP plugin gets the snmp folder; the other entries
        // have empty settings. The last string passes the fts folder, the same path field 16305
        // must show, not the ftsFolder path ftshome/fts.
        run = new PluginServerRun(entry("ARSYS.ARF.FTS", "ftsplugin.FTSPlugin", "FilterAPI",
                "<ftCollectionDir>" + fts + "</ftCollectionDir><ftConfigDir>" + fts + "</ftConfigDir>")
                + entry("ARSYS.ARDBC.FTSCONFIG", "ftsconfig.FTSConfigPlugin", "ARDBC", "<armonitorPath>" + ftsHome
                        + "</armonitorPath><ftsFolder>" + ftsHome + "/fts</ftsFolder><ftsJavaPath>/usr/bin/java</ftsJavaPath><arconfPath>"
                        + ftsHome + "</arconfPath>")
                + entry("ARSYS.AREA.ATRIUMSSO", "sso.AtriumSSOPlugin", "AREA", "")
                + entry("ARSYS.ARF.REGISTRY", "registry.ARRegistryPlugin", "FilterAPI", "")
                + entry("ARSYS.ARDBC.REGISTRY", "registry.ARDBCRegistryQuery", "ARDBC", "")
                + entry("ARSYS.ARDBC.SNMP", "snmp.SNMPPlugin", "ARDBC", "<arconfPath>" + snmp.getParent() + "</arconfPath><armonitorPath>"
                        + snmp.getParent() + "</armonitorPath>")
                + entry("ARSYS.ARF.CONFIGCHECKER", "configchecker.ConfigCheckerFilterPlugin", "FilterAPI", "")
                + entry("ARSYS.FILTERAPI.SG.MANAGEMENT.ACTION", "servergroup.ServerGroupManagementActionsPlugin", "FilterAPI", ""),
                SystemPluginsTest::prepare, "area.plugin=ARSYS.AREA.ATRIUMSSO",
                "info.231=" + fts);
    }

    /**
     * Prefixes the class name with the common plugin package and embeds userDefined as raw XML, so
     * an empty string leaves an empty element.
     */
    private static String entry(String name, String className, String type, String userDefined) {
        return "<plugin><name>" + name + "</name><type>" + type + "</type><code>Java</code><classname>com.zaldetra.arsys.plugins."
                + className + "</classname><userDefined>" + userDefined + "</userDefined></plugin>";
    }

    /**
     * The server's settings the plugins read (central configuration of the server, named after
     * its configuration), the user the plugins call for and the web services category form.
     */
    private static void prepare(ARServerUser user) throws Exception {
        File home = dir.newFolder("arhome", "conf").getParentFile();
        Files.write(new File(home, "conf/ar.conf").toPath(), Arrays.asList("Server-Name: 127.0.0.1"));
        // The plugin-server component's path lies under /opt/psvr, the directory the server group
        // test passes with -i, and the component's name is the answer that test expects.
        CentralConfigFactory.newInstance(user).newArrayCentralConfig().createComponentAndSettings("stand-in-psvr",
                "com.zaldetra.arsys.pluginServer", "stand-in-psvr", Arrays.<String[]>asList(
                        new String[] { "path", "/opt/psvr/pluginsvr_config.xml" }));
        // One server component holds the locations, registry admin user, full-text mode and server
        // directory that the plugins read.
        CentralConfigFactory.newInstance(user).newArrayCentralConfig().createComponentAndSettings("stand-in",
                "com.zaldetra.arsys.server", "stand-in", Arrays.asList(
                        new String[] { "Atrium-SSO-Location", "https://127.0.0.1:8443/atriumsso" },
                        new String[] { "Registry-Location", "http://127.0.0.1:8080/uddi" },
                        new String[] { "Registry-Admin-User", "admin" },
                        new String[] { "Full-Text-Mode", "Single-Server" },
                        new String[] { "Server-directory", home + "/db" }));
        Entry demo = new Entry();
        demo.put(101, new Value("Demo"));
        demo.put(8, new Value("Demo"));
        user.createEntry("User", demo);
        form(user, "AR System Web Services Category", 8073, 8074, 8082);
        form(user, "ConfigCheckerLog", 46007, 46008, 46009, 46010, 46011, 46012);
        form(user, "UDM:RAppPassword", 123);
        Entry rapp = new Entry();
        rapp.put(8, new Value("127.0.0.1"));
        // the application service password as the server's password tool writes it
        rapp.put(123, new Value(new String(new PasswordEncryption(0, false).encryptPasswordEx("s3cret".getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8)));
        user.createEntry("UDM:RAppPassword", rapp);
    }

    /**
     * Creates a regular form owned by Demo, then one character field for each id; the fields must
     * come after the form because they name it.
     */
    private static void form(ARServerUser user, String name, int... fieldIds) throws Exception {
        RegularForm form = new RegularForm();
        form.setName(name);
        form.setOwner("Demo");
        user.createForm(form);
        for (int id : fieldIds) {
            user.createField(field(name, id, null), false);
        }
    }

    /**
     * Each field is named F plus its id. A non-null column maps it to that vendor column, and id 1
     * gets a different field option.
     */
    private static CharacterField field(String form, int id, String column) {
        CharacterField field = new CharacterField();
        field.setForm(form);
        field.setFieldID(id);
        field.setName("F" + id);
        field.setFieldOption(id == 1 ? 1 : 2);
        field.setCreateMode(1);
        field.setFieldLimit(new CharacterFieldLimit(0, 1, 1, null, null, 0));
        if (column != null) {
            field.setFieldMap(new VendorFieldMapping(column));
        }
        return field;
    }

    /**
     * Each field maps to a column named the same as the field, F plus its id.
     */
    private static void vendorForm(ARServerUser user, String plugin, String table, String name, int... fieldIds) throws Exception {
        VendorForm form = new VendorForm(plugin, table);
        form.setName(name);
        form.setOwner("Demo");
        user.createForm(form);
        for (int id : fieldIds) {
            user.createField(field(name, id, "F" + id), false);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    private static List<String> call(String plugin, String... inputs) throws Exception {
        return FilterApiCall.call(run.client("Demo"), plugin, Arrays.asList(inputs));
    }

    @Test(timeout = 60000)
    public void ftsIndexesAnEntrysFieldAndFindsIt() throws Exception {
        // Rebuilt from the rule's root, because start does not keep its local fts variable.
        String fts = new File(dir.getRoot(), "fts").getPath();
        // The first call passes the fts folder twice, a stop-word file inside it, 500 and a
        // language code. The next two calls give two entry ids with their texts, and only the
        // first text contains grape.
        call("ARSYS.ARF.FTS", "0", fts, fts, "0", fts + "/stop.txt", "500", "en");
        call("ARSYS.ARF.FTS", "1", "41", "'536870913", "'000000000000007", "170000000", "170000000", "sour grape pie", "1", "1");
        call("ARSYS.ARF.FTS", "1", "41", "'536870913", "'000000000000008", "170000000", "170000000", "apple", "1", "1");
        List<String> found = call("ARSYS.ARF.FTS", "4", "41", "'536870913", "grape", "1");
        assertEquals("000000000000007", found.get(0));
        assertEquals(2, found.size());
    }

    @Test(timeout = 60000)
    public void ftsConfigurationFormShowsTheServersFullTextSettings() throws Exception {
        ARServerUser user = run.user();
        // Fields 16305 and 500008010 are character fields; the port needs an integer field, so it
        // is built separately below.
        vendorForm(user, "ARSYS.ARDBC.FTSCONFIG", "FTS", "FTS Configuration", 1, 16305, 500008010);
        IntegerField port = new IntegerField();
        port.setForm("FTS Configuration");
        port.setFieldID(500008020);
        port.setName("F500008020");
        port.setFieldOption(2);
        port.setCreateMode(1);
        // The limit covers 0 to 65535, the TCP port range, which takes in the 9998 from
        // pluginsvr_config.xml.
        port.setFieldLimit(new IntegerFieldLimit(0, 65535));
        port.setFieldMap(new VendorFieldMapping("F500008020"));
        user.createField(port, false);
        // its plugin logs in as the caller, with the session's authentication
        ARServerUser demo = new ARServerUser("Demo", "", null, "127.0.0.1", run.standIn().getPort());
        // One entry is expected, holding the fts folder in 16305 and the port read from the file
        // under ftshome.
        List<Entry> config = demo.getListEntryObjects("FTS Configuration", null, 0, 0, null, new int[] { 1, 16305, 500008020 }, false, null);
        assertEquals(1, config.size());
        assertEquals(new File(dir.getRoot(), "fts").getPath(), config.get(0).get(16305).toString());
        assertEquals(9998, config.get(0).get(500008020).getIntValue());
    }

    @Test(timeout = 60000)
    public void singleSignOnChecksALoginTheStandInDoesNotKnow() throws Exception {
        // A user name the server does not hold logs in with a password through the AREA plugin.
        // The same name with an empty password must fail with 623.
        new ARServerUser("Mary", "her password", null, "127.0.0.1", run.standIn().getPort()).login();
        try {
            new ARServerUser("Mary", "", null, "127.0.0.1", run.standIn().getPort()).login();
            fail("a login without password is refused");
        } catch (ARException e) {
            assertEquals(623, e.getLastStatus().get(0).getMessageNum());
        }
    }

    @Test(timeout = 60000)
    public void registryPublishesAServiceThatItsQueryFormLists() throws Exception {
        // The third input must come back in field 8037 and the seventh in field 8061 of the query
        // form created below.
        assertEquals(Arrays.asList("Registered"), call("ARSYS.ARF.REGISTRY", "Sales", "Acme", "OrderService", "1.0", "orders",
                "http://127.0.0.1:8080/orders?wsdl", "http://127.0.0.1:8080/orders", "0"));
        ARServerUser user = run.user();
        vendorForm(user, "ARSYS.ARDBC.REGISTRY", "AR System WebService Registry Query", "Registry Query", 1, 8033, 8034, 8037, 8061);
        // The filter is on the second publish input. The other registry test publishes under a
        // different organisation, so one entry is expected whichever test runs first.
        List<Entry> services = user.getListEntryObjects("Registry Query", user.parseQualification("Registry Query", "'8033' = \"Acme\""),
                0, 0, null, new int[] { 1, 8034, 8037, 8061 }, false, null);
        assertEquals(1, services.size());
        assertEquals("OrderService", services.get(0).get(8037).toString());
        assertEquals("http://127.0.0.1:8080/orders", services.get(0).get(8061).toString());
    }

    @Test(timeout = 60000)
    public void registryQueryFormRefusesANewEntry() throws Exception {
        ARServerUser user = run.user();
        // A distinct form name stops this test from creating the same form as the publish test.
        vendorForm(user, "ARSYS.ARDBC.REGISTRY", "AR System WebService Registry Query", "Registry Query Entry", 1, 8033, 8037);
        Entry service = new Entry();
        service.put(8033, new Value("Acme"));
        service.put(8037, new Value("OrderService"));
        try {
            user.createEntry("Registry Query Entry", service);
            fail("the query form took a new entry");
        } catch (ARException e) {
            assertEquals(8750, e.getLastStatus().get(0).getMessageNum());
        }
    }

    @Test(timeout = 60000)
    public void registryAnswersEachCallWithItsOwnResultOnly() throws Exception {
        // After a first publish, the second call must answer with its own single Registered value,
        // not with results left over from the earlier call.
        call("ARSYS.ARF.REGISTRY", "Billing", "Globex", "InvoiceService", "1.0", "invoices",
                "http://127.0.0.1:8080/invoices?wsdl", "http://127.0.0.1:8080/invoices", "0");
        assertEquals(Arrays.asList("Registered"), call("ARSYS.ARF.REGISTRY", "Billing", "Globex", "PaymentService", "1.0",
                "payments", "http://127.0.0.1:8080/payments?wsdl", "http://127.0.0.1:8080/payments", "0"));
    }

    @Test(timeout = 60000)
    public void configCheckerLogsInWithEachServersApplicationServicePassword() throws Exception {
        // Only a group name and one check name are passed; the run relies on the encrypted
        // password entry and the ar.conf that prepare wrote.
        assertEquals(Arrays.asList("Run finished successfully"),
                call("ARSYS.ARF.CONFIGCHECKER", "UDM", "Check Remedy Application Service Password"));
    }

    @Test(timeout = 60000)
    public void serverGroupActionFindsThePluginServersConfiguration() throws Exception {
        // The command line passes /opt/psvr with -i. The expected answer is the name of the
        // plugin-server component whose path prepare put under that directory.
        assertEquals(Arrays.asList("stand-in-psvr"), call("ARSYS.FILTERAPI.SG.MANAGEMENT.ACTION", "pluginDir", "stand-in",
                "java -classpath /opt/psvr com.zaldetra.arsys.pluginsvr.ARPluginServerMain -i /opt/psvr"));
    }

    @Test(timeout = 60000)
    public void snmpConfigurationFormShowsTheAgentsFiles() throws Exception {
        ARServerUser user = run.user();
        // The three mapped fields must show the location, contact and community values from
        // arsnmpd.conf, in one entry.
        vendorForm(user, "ARSYS.ARDBC.SNMP", "SNMP", "SNMP Configuration", 1, 500007800, 500007810, 500007840);
        List<Entry> config = user.getListEntryObjects("SNMP Configuration", null, 0, 0, null,
                new int[] { 1, 500007800, 500007810, 500007840 }, false, null);
        assertEquals(1, config.size());
        assertEquals("Lab 3", config.get(0).get(500007800).toString());
        assertEquals("admin@localhost", config.get(0).get(500007810).toString());
        assertEquals("public", config.get(0).get(500007840).toString());
    }
}
