/*
 * Runs two report-producing tools through the driver, each in a separate JVM, with settings files
 * that point at the shipped resource folders and at temporary output folders. Each report is then
 * read back as text. The compliance test builds a hash file that no longer matches W20_Base on the
 * server. It checks the CSV report's server row and the HTML report that row names. The log
 * analyser test turns a short import log into HTML and checks the file name, the duration and the
 * command. It also checks one time sum directly.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.artools.rikloganalyzer.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The reports drawn with the shipped stylesheets through Saxon, each from a run of ARToolDriver in
 * a JVM of its own with its folders set in artools.properties: arcompliance compares the stand-in
 * with a hash file (the best practice utility's diff mode) and lists the server with its HTML
 * difference report; rla -t 0 turns an import log into its HTML report.
 */
public class ToolsRemainingReportsTest extends ToolsEntryStandIn {

    /**
     * Written as the hash file's version attribute.
     */
    private static final String HASH_VERSION = "8.8.00 Build 001 201305212100";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once for the class, so every test here shares the same W20_Base form on the inherited
     * user's server.
     */
    @BeforeClass
    public static void makeForm() throws Exception {
        form(user, "W20_Base", null, "536870913:char:Note");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void complianceReportListsServerWithHtmlDifferences() throws Exception {
        File out = folder.newFolder("out");
        // a hash file whose W20_Base the server's no longer matches
        File hash = file(folder.getRoot(), "hash.xml", "<hashFile version=\"" + HASH_VERSION + "\">",
                "<objs type=\"Form\"><obj key=\"W20_Base\"><vhl><hash>00000000000000000000000000000000</hash></vhl></obj></objs>",
                "</hashFile>");
        // Given as key, value pairs: one points at the shipped stylesheets, the other at this
        // test's output folder.
        File settings = settings("ccu.resource.path", new File("src/main/resources/ccu").getAbsolutePath(),
                "ccu.output.path", out.getAbsolutePath());

        String console = drive(folder.getRoot(), settings,
                "arcompliance" + login() + " -f " + hash + " -output " + out);

        File[] compliance = out.listFiles((dir, name) -> name.startsWith("ComplianceReport_"));
        assertTrue(console, compliance.length == 1);
        String[] row = read(compliance[0]).split("\n")[1].split(",");
        assertTrue(row[0], row[0].equals("127.0.0.1") && row[1].endsWith(".html"));
        String html = read(new File(row[1]));
        assertTrue(html, html.contains("<td>modification</td>") && html.contains("<td>W20_Base</td>")
                && html.contains("<td>536870913</td>"));
    }

    @Test
    public void logAnalyserWritesHtmlReport() throws Exception {
        File resources = folder.newFolder("rla");
        // The two resource files are copied into a temporary folder, and the report is expected
        // there, next to them, under the name given with -o.
        for (String name : new String[] {"rla.properties", "rikLogAnalyzer.xsl"}) {
            Files.copy(Path.of("src/main/resources/rla", name), resources.toPath().resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
        String path = "C:\\W20App\\W20Component\\workflow\\en\\.\\";
        // The import starts at 04:24:04.200 and succeeds at 04:24:05.700, which gives the
        // 00:00:01.500 the HTML must show for W20Forms.def.
        File log = file(folder.getRoot(), "import.log", "[Tue Dec 15 04:24:04.000] RikMain- Command: import loadapp W20App",
                "[Tue Dec 15 04:24:04.100] LoadApp- Application : W20App",
                "[Tue Dec 15 04:24:04.200] LoadComponent- Starting definition import for " + path + "W20Forms.def",
                "[Tue Dec 15 04:24:05.700] LoadComponent- Definition import succeeded for " + path + "W20Forms.def",
                "[Tue Dec 15 04:24:07.400] LoadApp- Load completed without errors",
                "[Tue Dec 15 04:24:07.500] RikMain- Returning 0");

        String console = drive(folder.getRoot(), settings("rla.web.resource.path", resources.getAbsolutePath()),
                "rla -m 0 -s 1 -f " + log + " -t 0 -o report.html");

        File report = new File(resources, "report.html");
        assertTrue(console, report.isFile());
        String html = read(report);
        assertTrue(html, html.contains("<td>W20Forms.def</td>") && html.contains("<td>00:00:01.500</td>")
                && html.contains("<td>loadapp</td>"));
    }

    @Test
    public void logAnalyserAddsMillisecondsBelowAHundred() throws Exception {
        // 1.002 s plus 2.003 s is 3.005 s, and the 5 ms must be padded to three digits, as "005".
        assertEquals("00:00:03.005", new Utils().calculateTotalTime("00:00:01.002", "00:00:02.003"));
    }
}
