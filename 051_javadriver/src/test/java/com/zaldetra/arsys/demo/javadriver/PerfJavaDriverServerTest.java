/*
 * Checks the performance driver end to end against an ARServerStub. The sample form definition is
 * imported into the stub first. The sample command file is then run with its port rewritten to the
 * stub's. Finally the driver's output file and its numbered perf log are matched against the
 * expected sequence of calls.
 */
package com.zaldetra.arsys.demo.javadriver;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.apiext.definition.DefinitionImport;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * The driver runs the sample command file against a stand-in server holding the sample form:
 * it logs in, lists the forms, creates, gets, sets, finds and deletes an entry, and writes each
 * call with its time into its perf log.
 */
public class PerfJavaDriverServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sampleSessionRunsAgainstTheServer() throws Exception {
        File data = tmp.newFolder("server");
        // The stub reads its settings from arserver.properties in its data folder, so this file is
        // written before the stub is created.
        Files.write(new File(data, "arserver.properties").toPath(),
                "info.42=\ninfo.43=\ninfo.127=\ninfo.281=0\n".getBytes(StandardCharsets.ISO_8859_1));
        File output = new File(tmp.getRoot(), "people.out");
        // The stub is given port 0 and the port it reports is used from here on;
        // try-with-resources closes it only after the driver has been joined.
        try (ARServerStub server = new ARServerStub(0, data)) {
            String port = String.valueOf(server.getPort());
            // The form has to exist on the stub before the driver's session uses it, so it is
            // imported first through the same host, user and port.
            DefinitionImport.main(new String[] { "-x", "localhost", "-u", "Demo", "-portnum", port, "-i",
                    new File("../029_apiext/samples/people.def").getAbsolutePath() });
            String session = new String(Files.readAllBytes(new File("samples/people.txt").toPath()), StandardCharsets.UTF_8);
            File commands = tmp.newFile("people.txt");
            // The command file's line holding 9911 is replaced by the stub's port; matching the
            // surrounding newlines leaves any other text containing those digits alone.
            Files.write(commands.toPath(), session.replace("\n9911\n", "\n" + port + "\n").getBytes(StandardCharsets.UTF_8));
            File results = tmp.newFolder("results");

            PerfJavaDriver driver = new PerfJavaDriver();
            driver.setCommandLineArgs(new String[] { "-i", commands.getPath(), "-o", output.getPath(), "-s", "2",
                    "-c", "3", "-r", results.getPath() });
            driver.setPrimaryThread(true);
            JavaDriver.javaDriverOnly = false;
            driver.start();
            // join waits at most 60 seconds; if the driver is still running then, the stub closes
            // and the checks below see only what was written so far.
            driver.join(60000);
        }

        String out = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        assertTrue(out, out.contains("Sample:People"));
        assertTrue(out, out.contains("Entry id: 000000000000001"));
        // (?s) lets .* cross line ends, so the pattern demands only that these values appear in
        // this order somewhere in the whole output.
        assertTrue(out, out.matches("(?s).*CHAR - from the driver.*CHAR - Ivy.*INTEGER - 25.*"
                + "Number of matches: 1.*CHAR - Ivy.*Number of matches: 0.*"));
        String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "results/perf_00003.log").toPath()),
                StandardCharsets.UTF_8);
        // The -c value 3 gives the log name perf_00003.log, and the calls must appear in this
        // order, from the log line through term.
        assertTrue(log, log.matches("(?s).* log +0 +\\d+\n.* gls .* ce .* ge .* se .* gle .* de .* gle .* term .*"));
    }
}
