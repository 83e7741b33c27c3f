/*
 * Runs PerfJavaDriver as the primary thread on a small command file, then reads its numbered perf
 * log from the result directory. The file opens transaction T1, runs msl with 5 and closes the
 * transaction. One test checks the log's transaction markers, the msl line and its reference to
 * the output file. The other, started with -s 4, checks that the same lines still reach the log in
 * order.
 */
package com.zaldetra.arsys.demo.javadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The performance driver runs a command file in its own thread and writes each transaction and
 * timed sleep into its numbered perf log.
 */
public class PerfJavaDriverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void commandFileTransactionsAreWrittenToThePerfLog() throws Exception {
        File commands = tmp.newFile("commands.txt");
        // The commands go one per line, each followed by its argument where it takes one: bt with
        // the name T1, msl with 5, then et and q.
        Files.write(commands.toPath(), ("# a recorded session\nbt\nT1\nmsl\n5\net\nq\n")
                .getBytes(StandardCharsets.UTF_8));
        File output = new File(tmp.getRoot(), "out.txt");
        String resultDir = tmp.newFolder("res").getPath();

        PerfJavaDriver driver = new PerfJavaDriver();
        driver.setCommandLineArgs(new String[] { "-i", commands.getPath(), "-o", output.getPath(),
                "-s", "2", "-c", "7", "-r", resultDir });
        driver.setPrimaryThread(true);
        // javaDriverOnly is a static field on JavaDriver, so each test sets it to false before
        // starting its driver rather than relying on another test.
        JavaDriver.javaDriverOnly = false;
        driver.start();
        // join returns after at most 20 seconds even if the driver is still running, so the checks
        // below could then see a partial log.
        driver.join(20000);

        // The driver names its log <resultDirectory>/perf_NNNNN.log.
        File[] logs = new File(resultDir).listFiles((d, n) -> n.endsWith("perf_00007.log"));
        // listFiles returns null when the directory cannot be listed, hence the null check before
        // expecting exactly one log numbered from -c 7.
        assertNotNull(logs);
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("## transaction begin T1"));
        // The eight-digit field, the msl entry and the values 0 and 5000 that follow it must all
        // sit on one line of the log.
        assertTrue(log, log.matches("(?s).*\\d{8} msl    +0 +5000.*"));
        assertTrue(log, log.contains("## transaction end T1"));
        // The log must name the -o file, tying it to the output printed by the same thread.
        assertTrue(log, log.contains("Corresponding Output File: " + output.getPath()));
        String out = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        // The timer's printed text goes to the -o file, separate from the perf log.
        assertTrue(out, out.contains("MILLISECOND SLEEP TIMER"));
    }

    @Test
    public void memoryModeWritesTheBufferedLinesToThePerfLogAtTheEnd() throws Exception {
        File commands = tmp.newFile("commands.txt");
        Files.write(commands.toPath(), ("bt\nT1\nmsl\n5\net\nq\n").getBytes(StandardCharsets.UTF_8));
        String resultDir = tmp.newFolder("res").getPath();

        PerfJavaDriver driver = new PerfJavaDriver();
        driver.setCommandLineArgs(new String[] { "-i", commands.getPath(), "-o",
                new File(tmp.getRoot(), "out.txt").getPath(), "-s", "4", "-c", "9", "-r", resultDir });
        driver.setPrimaryThread(true);
        JavaDriver.javaDriverOnly = false;
        driver.start();
        driver.join(20000);

        // This test opens perf_00009.log directly, so it fails unless the driver wrote its
        // buffered lines to the file before finishing.
        String log = new String(Files.readAllBytes(new File(resultDir, "perf_00009.log").toPath()),
                StandardCharsets.UTF_8);
        // Order is checked here: the begin marker, the msl line and the end marker must appear in
        // that sequence once the buffer is written.
        assertTrue(log, log.matches("(?s).*## transaction begin T1.*\\d{8} msl    +0 +5000.*## transaction end T1.*"));
    }
}
