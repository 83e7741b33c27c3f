/*
 * Runs several command-line tools in-process through their main methods and checks what they print
 * or write. The run helper swaps System.out or System.err for a UTF-8 capture stream, runs the
 * given code, puts the saved stream back in a finally block even when that code throws, and
 * returns the captured text. Each test builds its own input, either as an argument or as a file in
 * the temporary folder, which JUnit deletes after each test.
 */
package com.zaldetra.arsys.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.common.utils.file.ARConfigFileUtil;
import com.zaldetra.arsys.server.domain.ebo.license.impl.LicenseReportServiceImpl;
import com.zaldetra.arsys.server.domain.validation.PasswordValidator;
import com.zaldetra.dwpc.processupgrader.process.ProcessExpressionUpgrader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The small command lines of the server module, each through its main (or, for the MAC address
 * lister whose main ends the JVM, its own lookup).
 */
public class ToolsMainCommandLinesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The errorStream flag picks which stream is captured. The other stream keeps printing to the
     * console as usual.
     */
    private static String run(boolean errorStream, Runnable main) throws Exception {
        PrintStream saved = errorStream ? System.err : System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so nothing is left in the buffer when the bytes are read. The charset
        // matches the decode on the return line, so non-ASCII output comes back unchanged.
        PrintStream capture = new PrintStream(out, true, "UTF-8");
        if (errorStream) System.setErr(capture); else System.setOut(capture);
        try {
            main.run();
        } finally {
            // Without this restore, a failing main would leave the capture stream installed, and
            // every later test in the JVM would print into a buffer that nobody reads.
            if (errorStream) System.setErr(saved); else System.setOut(saved);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void passwordValidatorPrintsVerdict() throws Exception {
        // trim drops the line separator that the tool prints after its verdict. The first password
        // must give true and the second must give false.
        assertEquals("true", run(false, () -> PasswordValidator.main(new String[] {"short1@A"})).trim());
        assertEquals("false", run(false, () -> PasswordValidator.main(new String[] {"nospecial123A"})).trim());
    }

    @Test
    public void configFileUtilListsAndAppends() throws Exception {
        // ar.conf goes into a conf folder under the root, but main is given only the root path, so
        // the tool has to find conf/ar.conf on its own.
        File conf = new File(folder.newFolder("conf"), "ar.conf");
        Files.write(conf.toPath(), "# test\nServer-Name: myhost\nPlugin: a.jar\nPlugin: b.jar\n".getBytes(StandardCharsets.UTF_8));
        String listed = run(false, () -> ARConfigFileUtil.main(new String[] {folder.getRoot().getPath()}));
        // The repeated Plugin key must be listed once, with its values gathered in file order.
        // Passing listed as the message shows the whole output when the check fails.
        assertTrue(listed, listed.contains("Server-Name : myhost") && listed.contains("Plugin : [a.jar, b.jar]"));
        // The tool also appends a Plugin line to the file. The check requires that line to be last
        // and to end with a newline.
        assertTrue(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8).endsWith("Plugin: ardbcldap.dll\n"));
    }

    @Test
    public void expressionUpgraderSplitsNewlineLiteral() throws Exception {
        // The upgrader's result is read from System.err, so errorStream is true. A Runnable cannot
        // throw checked exceptions, so they are rethrown wrapped, and run still restores the
        // stream.
        String upgraded = run(true, () -> {
            try {
                ProcessExpressionUpgrader.main(new String[] {"104\\1\\105\\23\\3\\110\\1\\1\\1\\536870912\\101\\4\\1\\[\\101\\4\\11\\a$NEWLINE$b\\101\\4\\3\\,4]\\"});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The upgraded text must contain the split form, and no literal $NEWLINE$ marker may
        // remain anywhere in the output.
        assertTrue(upgraded, upgraded.contains("\\101\\4\\1\\a\\101\\1\\62\\101\\4\\1\\b\\"));
        assertFalse(upgraded.contains("$NEWLINE$"));
    }

    @Test
    public void macAddressUtilFindsAddresses() {
        // The loop only checks what comes back: each address must be exactly twelve hex digits
        // with no separators.
        for (String mac : MacAddressUtil.getMacAddressSetByOS()) {
            assertTrue(mac, mac.matches("[0-9a-fA-F]{12}"));
        }
    }

    @Test
    public void licenseReportConvertsReportAndFlagsUnsealedFile() throws Exception {
        // The report is written as text: six header lines, then four offset lines, then one data
        // line, then the summary.
        File report = folder.newFile("LicenseReport.txt");
        String[] head = {"AR System License Report File: Version 1.1", "myhost", "N/A (unlicensed)", "(unlicensed)",
                "Mon Jan 06 10:00:00 2025", "Tue Jan 07 10:00:00 2025"};
        String data = "Mon Jan 06 10:00:00 2025,AR User Fixed,2,5\n";
        StringBuilder text = new StringBuilder();
        for (String line : head) text.append(line).append('\n');
        // Each offset line is eight hex digits plus a newline, so 9 characters, and four of them
        // take 36. The data line therefore starts at the header length plus 36. All of the text is
        // ASCII, so character counts equal byte counts in UTF-8.
        int dataOffset = text.length() + 4 * 9;
        // The offsets are the data start, 0, the data end and 0. The data line is 43 characters,
        // so the third offset is dataOffset + 43.
        text.append(String.format("%08x\n%08x\n%08x\n%08x\n", dataOffset, 0, dataOffset + data.length(), 0));
        text.append(data).append("AR System License Report Summary:\n\"AR User Fixed\",2,5,Mon Jan 06 10:00:00 2025\n");
        Files.write(report.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        File csv = new File(folder.getRoot(), "ReportResult.csv");

        // Capturing System.out keeps the tool's console output out of the test log. The converted
        // result is read from the CSV file instead.
        run(false, () -> LicenseReportServiceImpl.main(new String[] {"-q", "-i", report.getPath(), "-o", csv.getPath()}));
        String result = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // For this file, the CSV must open with the tampering warning and still go on to convert
        // the host line and the summary row.
        assertTrue(result, result.startsWith("WARNING!! License report summary appears to have been tampered with."));
        assertTrue(result, result.contains("Host,myhost,,") && result.contains("\"AR User Fixed\",2,5,"));
    }
}
