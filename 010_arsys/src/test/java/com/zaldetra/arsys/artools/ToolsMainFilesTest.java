/*
 * These tests run each tool's main, or its API, in the test JVM against files in a JUnit
 * TemporaryFolder. One test also needs PostgreSQL on localhost:5432. The encrypter's file is read
 * back through PasswordEncryption, and the log analyser is fed a hand-written log while its
 * standard output is captured. The options generator writes an options file and edits the CDF, and
 * the updater then changes that options file from the lookup table.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.artools.arencryptpassword.AREncryptPassword;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.ImportOptionsFileGenerator;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.OptionsUpdatorCommand;
import com.zaldetra.arsys.artools.postgresqlutility.PostgreDbUtil;
import com.zaldetra.arsys.server.servermonitor.loganalyser.HealthMonitorLogAnalyser;
import com.zaldetra.arsys.server.servermonitor.loganalyser.TraceIDCallInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tools with a main of their own that work on files or on a database directly: the password
 * encrypter, the PostgreSQL utility (on the local PostgreSQL, role aradmin), the health log
 * analyser and the import options file generator with its options updater.
 */
public class ToolsMainFilesTest {

    /**
     * The rule gives each test a new folder and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void encryptPasswordWritesDecryptableFile() throws Exception {
        File out = new File(folder.getRoot(), "pw.txt");
        AREncryptPassword.main(new String[] {"-p", "secret1", "-pf", out.getPath()});
        // The round trip passes only if decrypting the file's text yields the password given to
        // the tool.
        byte[] clear = new PasswordEncryption(0, false).decryptPasswordEx(read(out).getBytes(StandardCharsets.UTF_8));
        assertEquals("secret1", new String(clear, StandardCharsets.UTF_8));
    }

    @Test
    public void postgresUtilityConvertsColumnsAndRenamesIndex() throws Exception {
        String base = "jdbc:postgresql://localhost:5432/";
        // The test database is dropped and made again from a connection to the postgres database,
        // since PostgreSQL will not drop the database a session is connected to.
        try (Connection admin = DriverManager.getConnection(base + "postgres", "aradmin", "aradmin"); Statement s = admin.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS toolsmain_pgutil");
            s.execute("CREATE DATABASE toolsmain_pgutil");
        }
        try (Connection db = DriverManager.getConnection(base + "toolsmain_pgutil", "aradmin", "aradmin"); Statement s = db.createStatement()) {
            // The converted column is expected to be citext below, and that type needs the
            // extension in this database.
            s.execute("CREATE EXTENSION IF NOT EXISTS citext");
            s.execute("CREATE SCHEMA s1");
            s.execute("CREATE TABLE s1.t1 (name varchar(254), num numeric(10,0))");
            // The index gets a quoted, mixed-case name, so the rename checked below is visible.
            s.execute("CREATE INDEX \"IX_t1_name\" ON s1.t1(name)");
        }
        // The checks that follow expect varchar(254) to become citext, numeric(10,0) to become
        // int4, and the index to be renamed to "name".
        new PostgreDbUtil().performOperation(new String[] {"-h", "localhost", "-p", "5432", "-d", "toolsmain_pgutil", "-u", "aradmin",
                "-pwd", "aradmin", "-s", "s1", "-c", "-r", "-x"});
        try (Connection db = DriverManager.getConnection(base + "toolsmain_pgutil", "aradmin", "aradmin"); Statement s = db.createStatement()) {
            // Ordering by column name puts name before num, so the first row is the varchar
            // column.
            ResultSet rs = s.executeQuery("SELECT column_name, udt_name FROM information_schema.columns WHERE table_schema = 's1' ORDER BY column_name");
            rs.next();
            assertEquals("citext", rs.getString(2));
            rs.next();
            assertEquals("int4", rs.getString(2));
            rs = s.executeQuery("SELECT indexname FROM pg_indexes WHERE schemaname = 's1'");
            rs.next();
            assertEquals("name", rs.getString(1));
        }
        try (Connection admin = DriverManager.getConnection(base + "postgres", "aradmin", "aradmin"); Statement s = admin.createStatement()) {
            // WITH (FORCE) drops the database even if connections to it are still open.
            s.execute("DROP DATABASE toolsmain_pgutil WITH (FORCE)");
        }
    }

    @Test
    public void healthLogAnalyserGathersCallsOfTraceId() throws Exception {
        write(new File(folder.getRoot(), "arhealthmonitor.log"),
                "[TRID=T1];[APIName=GetEntry];[CALLTYPE=API];[SEQID=1];[THREAD=Fast:1];[QWAITTIME=2];[STARTTIME=100];[ENDTIME=190];[SERVICE_TIME=50]\n"
                + "[TRID=T2];[APIName=SetEntry];[CALLTYPE=API];[SEQID=2];[THREAD=List:2];[QWAITTIME=1];[STARTTIME=200];[ENDTIME=210];[SERVICE_TIME=10]\n");
        // System.out is swapped to capture what main prints and is put back in the finally block
        // even if main throws.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            HealthMonitorLogAnalyser.main(new String[] {"T1", folder.getRoot().getPath()});
        } finally {
            System.setOut(console);
        }
        String calls = out.toString("UTF-8");
        // Two records with different TRIDs; asking for T1 must print T1's call and nothing of T2.
        assertTrue(calls, calls.contains("<TRID:T1><APIName:GetEntry>") && !calls.contains("T2"));
    }

    @Test
    public void healthLogAnalyserSkipsEmptyField() throws Exception {
        write(new File(folder.getRoot(), "arhealthmonitor.log"),
                "[TRID=T1];[APIName=GetEntry];;[CALLTYPE=API];[SEQID=1];[THREAD=Fast:1];[QWAITTIME=2];[STARTTIME=100];[ENDTIME=190]\n");
        TraceIDCallInfo calls = HealthMonitorLogAnalyser.getServerCallsForTraceID("T1", folder.getRoot().getPath());
        assertEquals(1, calls.getApiCallInfo().size());
    }

    @Test
    public void optionsFileGeneratedThenUpdatedFromLookup() throws Exception {
        // newFolder with two names makes app/en_US.
        File app = folder.newFolder("app", "en_US");
        write(new File(app, "cdf_x.xml"), "<Component><Data_File_List Type=\"Config\"><df>data.arx</df></Data_File_List></Component>");
        write(new File(app, "data.arx"), "CHAR-SET UTF-8\nSCHEMA \"HelpDesk\"\nFIELDS \"Summary\"\nFLD-ID 536870913\nDTYPES CHAR\nDATA \"toner low\"\n");
        File lookup = folder.newFile("lookup.xml");
        write(lookup, "<idlookuptable><schema id=\"179\" name=\"HelpDesk\" importmode=\"update\"><app id=\"179\" name=\"app\"/></schema></idlookuptable>");

        // From cdf_x.xml the generator is expected to write option_x.xml beside it and to add an
        // importoption element naming that file to the CDF.
        ImportOptionsFileGenerator.main(new String[] {"-f", new File(app, "cdf_x.xml").getPath(), "-l", lookup.getPath()});
        File options = new File(app, "option_x.xml");
        assertTrue(read(new File(app, "cdf_x.xml")).contains("<importoption>option_x.xml</importoption>"));
        assertTrue(read(options).contains("<parameter name=\"o\" value=\"data.arx\"/>"));

        // The updater is given the app directory and the same lookup, and it must add parameter D
        // with value 4 to the options file.
        OptionsUpdatorCommand.main(new String[] {"-d", folder.getRoot().getPath() + "/app", "-l", lookup.getPath()});
        assertTrue(read(options).contains("<parameter name=\"D\" value=\"4\"/>"));
    }
}
