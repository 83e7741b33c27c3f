/*
 * Each test runs one report tool and looks for a single expected line in what it writes. The
 * output is either found by name prefix in a fresh temporary folder or read straight from a named
 * file. Tools that read input (fieldcomparator, rla, bpcuhelper) get small files the test writes
 * itself, so each expected row follows from that input.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The definition report tools, each run from ARToolDriver's command line against the stand-in
 * server, read back from the report it writes.
 */
public class ToolsDefinitionReportsTest extends ToolsStandInBase {

    /**
     * Reads the whole file as UTF-8; report and the rla test both use it.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The only file in the folder whose name starts with the prefix. */
    private static String report(File dir, String prefix) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        assertTrue("no report " + prefix + " in " + dir, files != null && files.length == 1);
        return read(files[0]);
    }

    @Test
    public void logPromptsForTheLoginThatTheNextToolUses() throws Exception {
        File dir = folder.newFolder();
        // The strings after "log" are typed one by one as answers to its prompts, including user
        // Demo, host localhost and the server port. aruniqueindex then runs with no login options
        // of its own.
        drive("log", "Demo", "", "", "localhost", String.valueOf(server.getPort()), "", "", "",
                "aruniqueindex -R " + dir);
        assertTrue(report(dir, "Index").contains("W19_Tickets,IDX_Code,536870921;,Code;,Y"));
    }

    @Test
    public void aruniqueindexListsTheFormsIndexes() throws Exception {
        File dir = folder.newFolder();
        drive("aruniqueindex " + login() + " -R " + dir);
        assertTrue(report(dir, "Index").contains("W19_Tickets,IDX_Code,536870921;,Code;,Y"));
    }

    @Test
    public void arduplabelFindsTwoFieldsWithOneLabelInAView() throws Exception {
        File dir = folder.newFolder();
        // -R names the report dup, so the file is looked up by that prefix. The expected HTML row
        // lists Summary(536870920) and Summary2(536870922) under the one label Summary in view
        // 536870913.
        drive("arduplabel " + login() + " -o HTML -R " + new File(dir, "dup"));
        assertTrue(report(dir, "dup").contains(
                "<td>Vue Admin(536870913)</td><td>Summary</td><td>Summary(536870920), Summary2(536870922)</td>"));
    }

    @Test
    public void localizedviewfinderListsTheFrenchView() throws Exception {
        File dir = folder.newFolder();
        drive("localizedviewfinder " + login() + " -f " + new File(dir, "views.csv"));
        assertTrue(report(dir, "views").contains("W19_Tickets,Vue Admin,536870913,W19 App,fr_FR"));
    }

    @Test
    public void oorgReportsOverlaidAndCustomObjects() throws Exception {
        File dir = folder.newFolder();
        drive("oorg " + login() + " -f " + new File(dir, "overlay.csv"));
        String csv = report(dir, "overlay");
        assertTrue(csv, csv.contains("OVERLAY,Form,W19_Tickets") && csv.contains("CUSTOM,Filter,W19 Filter"));
    }

    @Test
    public void fieldcomparatorReportsAFieldNameWithAnotherIdOnTheServer() throws Exception {
        File in = folder.newFolder();
        // The input line pairs Summary2 with id 536870999 on W19_Tickets. The server knows
        // Summary2 as 536870922, and the expected row carries both ids.
        Files.write(new File(in, "schemaViolation.txt").toPath(),
                "W19_Tickets$536870999??Summary2$536870913??Vue Admin\n".getBytes(StandardCharsets.UTF_8));
        File dir = folder.newFolder();
        drive("fieldcomparator " + login() + " -f " + in + " -R " + new File(dir, "fields"));
        assertTrue(report(dir, "fields").contains("\"W19_Tickets\",\"536870999\",\"Summary2\",,,536870922,\"Summary2\""));
    }

    @Test
    public void rlaTimesTheDefinitionAndDataImportsOfAnImportLog() throws Exception {
        File log = folder.newFile("import.log");
        String path = "C:\\W19App\\W19Component\\workflow\\en\\.\\";
        // The definition import runs from 04:24:04.200 to 04:24:05.700, which gives the expected
        // timeTaken 00:00:01.500. The trailing empty string makes the file end with a newline.
        Files.write(log.toPath(), String.join("\n",
                "[Tue Dec 15 04:24:04.000] RikMain- Command: import loadapp W19App",
                "[Tue Dec 15 04:24:04.100] LoadApp- Application : W19App",
                "[Tue Dec 15 04:24:04.200] LoadComponent- Starting definition import for " + path + "W19Forms.def",
                "[Tue Dec 15 04:24:05.700] LoadComponent- Definition import succeeded for " + path + "W19Forms.def",
                "[Tue Dec 15 04:24:05.800] LoadComponent- Starting Data Import for file " + path + "W19Data.arx",
                "[Tue Dec 15 04:24:07.300] LoadComponent- Data import command succeeded for file " + path + "W19Data.arx",
                "[Tue Dec 15 04:24:07.400] LoadApp- Load completed without errors",
                "[Tue Dec 15 04:24:07.500] RikMain- Returning 0", "").getBytes(StandardCharsets.UTF_8));
        File xml = new File(folder.newFolder(), "rla.xml");
        drive("rla -m 0 -s 1 -f " + log + " -t 1 -o " + xml);
        String report = read(xml);
        assertTrue(report, report.contains("<definition name=\"W19Forms.def\"") && report.contains("timeTaken=\"00:00:01.500\"")
                && report.contains("<dataFile name=\"W19Data.arx\"") && report.contains("<command name=\"loadapp\" count=\"1\">"));
    }

    @Test
    public void bpcuhelperListsTheInvalidPropertiesOfTheDiffReportsObjects() throws Exception {
        File diff = folder.newFile("diff.xml");
        // A diff report holding one object: a modification of Filter W19 Filter with overlayState
        // -1. From it, bpcuhelper must list the name property as Invalid in a row that starts with
        // localhost.
        Files.write(diff.toPath(), ("<diffReport mode=\"1\"><runInfo cmdArgs=\"\" time=\"\" version=\"1\"/>"
                + "<customization type=\"modification\"><objs type=\"Filter\">"
                + "<obj key=\"W19 Filter\" name=\"W19 Filter\" overlayState=\"-1\"/></objs></customization></diffReport>")
                .getBytes(StandardCharsets.UTF_8));
        File dir = folder.newFolder();
        drive("bpcuhelper " + login() + " -F " + diff + " -O " + dir + " -M 0");
        assertTrue(report(dir, "PropertyValueDiffs").contains("localhost,Filter,W19 Filter,,Invalid,Name=W19 Filter;"));
    }
}
