/*
 * Tests two tools that log in as the application service. The password is held in the ar.conf of a
 * temporary home folder, and the stub server is set up to accept the same credentials. startServer
 * writes an arserver.properties whose admin user and password match the service login, starts the
 * stub on that folder and writes conf/ar.conf with the port and the encrypted password. run then
 * starts a tool's main class in a separate JVM, with BMC_AR_SERVER_HOME pointing at that home, and
 * feeds it lines on standard input. Each test checks through its own logged-in user what the tool
 * changed on the server.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.pluginconfigupdater.AutoReconPluginConfigUpdateExecutor;
import com.zaldetra.arsys.common.encrypt.PasswordEncryption;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;
import com.zaldetra.arsys.util.ARPluginDefinition;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tools that log in as the application service with the password the server's password tool
 * writes into ar.conf, read through 068's Java ARUtilEgcp: the personal data tool (arsgdprrename,
 * from ARToolDriver, over the forms of samples/pdp_xdet.def) finds a personal data string in a form,
 * reports it through the home's runmacro (the stand-in's RunMacro) and forgets it, and the plugin
 * configuration updater adds the recon report jars to a registered plugin. Both read their home
 * folder from the environment, so each runs in a JVM of its own.
 */
public class ToolsRemainingPasswordTest {

    /**
     * Used both as the admin user in arserver.properties and as the login name, so the stub
     * accepts this test's login and the tool's.
     */
    private static final String RAS = "Remedy Application Service";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ARServerStub server;
    private ARServerUser user;
    private File home;

    @Before
    public void startServer() throws Exception {
        // The same string is written as the stub's admin password and used as this login's
        // password, so the two always agree.
        String combined = new ARUtilEgcp().mangleRA("s3cret");
        File data = folder.newFolder("server");
        // Backslashes are doubled because the properties format reads a backslash as an escape,
        // and the file is written in ISO-8859-1, the encoding that format uses.
        Files.write(new File(data, "arserver.properties").toPath(),
                ("admin.user=" + RAS + "\nadmin.password=" + combined.replace("\\", "\\\\") + "\n").getBytes(StandardCharsets.ISO_8859_1));
        server = new ARServerStub(0, data);
        user = new ARServerUser(RAS, combined, "en_US", "127.0.0.1", server.getPort());
        user.login();
        // ar.conf as the password tool (connect.Main -encryptraspw s3cret) leaves it.
        home = folder.newFolder("home");
        // The encrypted bytes are turned into text, so that the ar.conf entry holds the password
        // as the password tool would write it.
        String encrypted = new String(new PasswordEncryption(0, false).encryptPasswordEx("s3cret".getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        // Server-Name and TCD-Specific-Port point the tool at this stub's address and its actual
        // port.
        ToolsEntryStandIn.file(home, "conf/ar.conf", "Configuration-Name: stand-in", "Server-Name: 127.0.0.1",
                "Server-Connect-Name: 127.0.0.1", "TCD-Specific-Port: " + server.getPort(),
                "Remedy-App-Service-Password: " + encrypted);
    }

    @After
    public void stopServer() throws Exception {
        user.logout();
        server.close();
    }

    /** Runs the class in a JVM of its own with the home folder in its environment, typing the lines given. */
    private String run(Class<?> main, String... lines) throws Exception {
        // The child runs with this JVM's java binary and classpath, in the home folder as its
        // working directory, with standard error merged into the output read below.
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), main.getName()).directory(home).redirectErrorStream(true);
        // The tools read their home folder from this variable, which is why each runs as a
        // separate process instead of inside the test JVM.
        builder.environment().put("BMC_AR_SERVER_HOME", home.getAbsolutePath());
        Process process = builder.start();
        // Every line ends with a newline, and closing the stream at the end of the try gives the
        // tool end of input after the last line. With no lines, only a single newline is sent.
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Output is drained on a separate thread while the test waits, so a full pipe cannot stall
        // the child before waitFor returns.
        Thread reader = new Thread(() -> {
            try {
                process.getInputStream().transferTo(console);
            } catch (Exception e) {
                // the process is gone
            }
        });
        reader.start();
        // After 120 seconds the child is killed and awaited. Whatever it printed is still
        // returned, and the assertions that follow then fail with it as their message.
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
        // Joining the reader after the process ends makes sure all output is in console before it
        // is turned into a String.
        reader.join();
        return console.toString(StandardCharsets.UTF_8.name());
    }

    @Test
    public void personalDataToolFindsReportsAndForgetsStringInForm() throws Exception {
        // The path is resolved against the test's working directory.
        user.importDefFromFile(new File("samples/pdp_xdet.def").getAbsolutePath());
        ToolsEntryStandIn.form(user, "W20_People", null, "536870913:char:Note");
        // One personal data row for job JOB1: the string to find, and the text that replaces it.
        ToolsEntryStandIn.entry(user, "AR System:PDP Personal Data", "304375911=JOB1", "304414091=alice@example.org",
                "304414101=anonymous_1 ($1)");
        // Three operation rows for JOB1, with 304414071 set to 0, 1 and 2, to go with the three
        // runs below using -o 0, 1 and 2.
        ToolsEntryStandIn.entry(user, "AR System:PDP Operation", "304375911=JOB1", "304414071=0");
        ToolsEntryStandIn.entry(user, "AR System:PDP Operation", "304375911=JOB1", "304414071=1");
        ToolsEntryStandIn.entry(user, "AR System:PDP Operation", "304375911=JOB1", "304414071=2");
        // The entry id is kept so the search result, the report row and the replaced text can be
        // matched to this record.
        String person = ToolsEntryStandIn.entry(user, "W20_People", "536870913=write to alice@example.org today");
        // This row does not hold the string, so the single search result shows it was not
        // reported.
        ToolsEntryStandIn.entry(user, "W20_People", "536870913=nobody here");

        // The tool's report is expected under artools/etc/pdp, so its parent folder must exist
        // beforehand.
        new File(home, "artools/etc").mkdirs();
        ToolsEntryStandIn.runMacro(new File(home, "bin"));

        // The three runs happen in one driver session, in order 0, 1, 2, and "q" ends it. The
        // console text is the message of each assertion below.
        String console = run(ARToolDriver.class, "arsgdprrename -o 0 -tokens JOB1", "arsgdprrename -o 1 -tokens JOB1",
                "arsgdprrename -o 2 -tokens JOB1", "q");

        List<Entry> found = user.getListEntryObjects("AR System:PDP SearchResult", null, 0, 0, null,
                new int[] {300083700, 300275400, 301515800, 304414091}, false, new OutputInteger());
        assertEquals(console, 1, found.size());
        assertEquals("W20_People", found.get(0).get(300083700).toString());
        assertEquals(person, found.get(0).get(300275400).toString());
        assertEquals(536870913, found.get(0).get(301515800).getIntValue());
        // the extract's report holds the row found, before the forget
        File[] reports = new File(home, "artools/etc/pdp").listFiles();
        assertEquals(console, 1, reports.length);
        assertTrue(reports[0].getName(), reports[0].getName().matches("JOB1_\\d+_extract_report\\.csv"));
        List<String> rows = Files.readAllLines(reports[0].toPath());
        // One header line plus the single row found.
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("\"" + person + "\"") && rows.get(1).contains("\"write to alice@example.org today\""));
        // the forget replaces the string in the record found
        assertEquals(console, "write to anonymous_1 ($1) today", user.getEntry("W20_People", person, new int[] {536870913}).get(536870913).toString());
        // the three operations are marked successful
        for (Entry operation : user.getListEntryObjects("AR System:PDP Operation", null, 0, 0, null, new int[] {7}, false, null)) {
            // Every operation row must end with 2 in field 7.
            assertEquals(new Value(2).getIntValue(), operation.get(7).getIntValue());
        }
    }

    @Test
    public void pluginConfigUpdaterAddsReconJars() throws Exception {
        // The path reaches into a sibling module relative to the working directory.
        user.importDefFromFile(new File("../016_arsys/samples/pluginsvr_forms.def").getAbsolutePath());
        String configFile = new File(home, "pluginsvr/pluginsvr_config.xml").getAbsolutePath();
        // The plugin server component records configFile as its path, so the updater works on the
        // file this home's plugin server uses.
        ArrayCentralConfig config = CentralConfigFactory.newInstance(user).newArrayCentralConfig();
        // the plugin server of this home, and its migrate plugin
        config.createComponentAndSettings("PluginServer_stand-in", "com.zaldetra.arsys.pluginServer", "plugin server",
                List.of(new String[] {"hostname", "127.0.0.1"}, new String[] {"path", configFile}));
        // The plugin starts with a single classpath jar.
        ARPluginDefinition plugin = new ARPluginDefinition("ARSYS.ARF.ARMIGRATE", "/opt/migrate.jar", "com.example.Migrate");
        plugin.setClassPathJars(new ArrayList<String>(List.of("/opt/migrate.jar")));
        config.registerPlugin(plugin, configFile, null);

        // Nothing is typed, so the updater's input is one empty line.
        String console = run(AutoReconPluginConfigUpdateExecutor.class);

        ARPluginDefinition updated = CentralConfigFactory.newInstance(user).newArrayCentralConfig()
                .getPlugin("ARSYS.ARF.ARMIGRATE", configFile, null);
        String utility = new File(home, "pluginsvr/ReconReportUtility").getAbsolutePath();
        // The one jar has grown to eight, and the entry at index 1 lies under the utility folder
        // in the home.
        assertEquals(console, 8, updated.getClassPathJars().size());
        assertTrue(updated.getClassPathJars().get(1).startsWith(utility + "/plugins/"));
        assertEquals(utility, updated.getUserDefinedParams().get("reconutilityinstallpath"));
        // The plugin's own file name is left as registered.
        assertEquals("/opt/migrate.jar", updated.getFileName());
    }
}
