/*
 * Runs SQL tools that need an Oracle database against a stub server that reports Oracle, through
 * arserver.properties in the folder the base class starts it from. The vendor table tests create a
 * vendor form, make its table with the given columns through the stub's SQL helpers, run
 * arindexvendortable, and then read the index columns from INFORMATION_SCHEMA. The validator test
 * points the tool at a port where nothing listens, so that only the connection step fails.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.VendorForm;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The SQL tool that works only when the server's database is Oracle, run from ARToolDriver's
 * command line against the stand-in server set to report an Oracle database (server info 1).
 */
public class ToolsSqlOracleTest extends ToolsStandInBase {

    @Override
    protected File settings() throws Exception {
        File dir = folder.newFolder();
        Files.write(new File(dir, "arserver.properties").toPath(), "info.1=Oracle\n".getBytes(StandardCharsets.ISO_8859_1));
        return dir;
    }

    @Test
    public void arindexvendortableIndexesTheVendorFormsTable() throws Exception {
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        VendorForm vendor = new VendorForm();
        vendor.setName("W19 Vendor");
        vendor.setOwner("Demo");
        vendor.setVendorName("W19 Plugin");
        vendor.setTableName("W19_TABLE");
        user.createForm(vendor);
        user.logout();
        // The form's schemaId names its table, B followed by that id.
        String id = column("SELECT schemaId FROM arschema WHERE name = 'W19 Vendor'").get(0);
        // the vendor form's table, as an Oracle database keeps it
        sql("CREATE TABLE IF NOT EXISTS B" + id + " (C1 VARCHAR(15), E0 VARCHAR(30), E1 VARCHAR(30))");
        // The tool is expected to create INDEX_E_B followed by the id over the table's E columns.
        drive("arindexvendortable " + login());
        // ORDER BY ORDINAL_POSITION fixes the order of the index columns, so the lists can be
        // compared as equal.
        assertEquals(List.of("E0", "E1"), column("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.INDEX_COLUMNS"
                + " WHERE INDEX_NAME = 'INDEX_E_B" + id + "' ORDER BY ORDINAL_POSITION"));
    }

    @Test
    public void arindexvendortableIndexesTheColumnsTheVendorTableHas() throws Exception {
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        VendorForm vendor = new VendorForm();
        vendor.setName("W19 Vendor Ids");
        vendor.setOwner("Demo");
        vendor.setVendorName("W19 Plugin");
        vendor.setTableName("W19_IDS");
        user.createForm(vendor);
        user.logout();
        String id = column("SELECT schemaId FROM arschema WHERE name = 'W19 Vendor Ids'").get(0);
        // data columns named by field ids, not numbered from 0
        sql("CREATE TABLE IF NOT EXISTS B" + id + " (C1 VARCHAR(15), E536870913 VARCHAR(30), E536870914 VARCHAR(30))");
        // The same index name is checked for columns named after field ids, as 536870913 and
        // 536870914.
        drive("arindexvendortable " + login());
        assertEquals(List.of("E536870913", "E536870914"), column("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.INDEX_COLUMNS"
                + " WHERE INDEX_NAME = 'INDEX_E_B" + id + "' ORDER BY ORDINAL_POSITION"));
    }

    @Test
    public void oracledatatypevalidatorReachesTheDatabaseThroughOraclesDriver() throws Exception {
        int closed;
        // The socket reserves a free port and is closed at once, so nothing listens on that port
        // when the tool tries it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        File log = new File(folder.getRoot(), "validator.log");
        // The tool's messages go to the log file given with -L, which is read below.
        drive("oracledatatypevalidator " + login() + " -du aradmin -dp secret -dh 127.0.0.1 -dt " + closed
                + " -di ORCL -L " + log);
        // no database listens there: the driver is found and fails at the connection
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log must hold the connection failure and not the missing-driver message, which shows
        // the JDBC driver was found.
        assertTrue(text, text.contains("Unable to acquire Database Connection") && !text.contains("No suitable driver"));
    }
}
