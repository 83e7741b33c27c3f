/*
 * Two end-to-end tests share one setup: a server stub is started, the form definition is imported
 * through ARServerUser, and three entries are created. A DriverManager connection on the stub's
 * port then makes metadata calls and runs SQL queries. The second test also moves the result set
 * cursor back and forth and then checks the connection's closed state.
 */
package com.zaldetra.arsys.jdbc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * A JDBC client loads the driver through java.sql.DriverManager (META-INF/services), connects to
 * a stand-in server holding the sample form Sample:People and three entries, reads the form as a
 * table with its columns, selects the entries a WHERE clause picks and counts them by city.
 */
public class DriverServerTest {

    @Test
    public void aClientReadsTheFormsMetadataAndSelectsItsEntries() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("../029_apiext/samples/people.def").getAbsolutePath());
            // Each row's three values go in order into the three custom field IDs, and field 8
            // gets the same fixed value in every entry.
            for (Object[] person : new Object[][] { { "Cy", "Rome", 29 }, { "Di", "Lima", 52 }, { "Ed", "Rome", 30 } }) {
                Entry entry = new Entry();
                entry.put(8, new Value("person"));
                entry.put(536870913, new Value((String) person[0]));
                entry.put(536870914, new Value((String) person[1]));
                entry.put(536870915, new Value((Integer) person[2]));
                user.createEntry("Sample:People", entry);
            }

            // The driver URL carries only the host and the port the stub reports, and the user
            // name matches the one that imported the form.
            try (Connection connection = DriverManager.getConnection("jdbc:arserver://localhost:" + server.getPort(), "Demo", "")) {
                DatabaseMetaData metaData = connection.getMetaData();
                List<String> names = new ArrayList<String>();
                try (ResultSet tables = metaData.getTables(null, null, "Sample%", null)) {
                    while (tables.next()) {
                        // the server's own forms are listed too
                        if (tables.getString("TABLE_NAME").startsWith("Sample")) {
                            names.add(tables.getString("TABLE_NAME"));
                        }
                    }
                }
                try (ResultSet columns = metaData.getColumns(null, null, "Sample:People", null)) {
                    while (columns.next()) {
                        names.add(columns.getString("COLUMN_NAME"));
                    }
                }
                // The list holds the one matching table name followed by the form's columns in the
                // order getColumns returns them, with the core fields first and the three custom
                // ones last.
                assertEquals("[Sample:People, Request ID, Submitter, Create Date, Assigned To, Last Modified By, Modified Date, Status,"
                        + " Short Description, Name, City, Age]", names.toString());

                // Of the ages 29, 52 and 30, only 52 passes Age > 30, because 30 is not greater
                // than 30, so a single row for Di remains.
                try (Statement statement = connection.createStatement();
                     ResultSet rows = statement.executeQuery("SELECT \"Name\", \"City\", \"Age\" FROM \"Sample:People\" WHERE \"Age\" > 30")) {
                    List<String> found = new ArrayList<String>();
                    while (rows.next()) {
                        found.add(rows.getString(1) + " " + rows.getString(2) + " " + rows.getInt(3));
                    }
                    assertEquals("[Di Lima 52]", found.toString());
                }
                // GROUP BY folds the two Rome entries into one row with count 2 and leaves Lima
                // with 1; ORDER BY then puts Lima before Rome.
                try (Statement statement = connection.createStatement();
                     ResultSet rows = statement.executeQuery("SELECT \"City\", COUNT(*) FROM \"Sample:People\" GROUP BY \"City\" ORDER BY \"City\"")) {
                    List<String> counts = new ArrayList<String>();
                    while (rows.next()) {
                        counts.add(rows.getString(1) + " " + rows.getInt(2));
                    }
                    assertEquals("[Lima 1, Rome 2]", counts.toString());
                }
            }
        }
    }

    @Test
    public void aClientMovesTheCursorAndReadsWhatTheServerHolds() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("../029_apiext/samples/people.def").getAbsolutePath());
            for (Object[] person : new Object[][] { { "Cy", "Rome", 29 }, { "Di", "Lima", 52 }, { "Ed", "Rome", 30 } }) {
                Entry entry = new Entry();
                entry.put(8, new Value("person"));
                entry.put(536870913, new Value((String) person[0]));
                entry.put(536870914, new Value((String) person[1]));
                entry.put(536870915, new Value((Integer) person[2]));
                user.createEntry("Sample:People", entry);
            }

            // The connection is opened outside try-with-resources so that its state can be checked
            // after the explicit close at the end.
            Connection connection = DriverManager.getConnection("jdbc:arserver://localhost:" + server.getPort(), "Demo", "");
            try (ResultSet columns = connection.getMetaData().getColumns(null, null, "Sample:People", null)) {
                while (columns.next()) {
                    if (columns.getString("COLUMN_NAME").equals("Create Date")) {
                        assertEquals(Types.TIMESTAMP, columns.getInt("DATA_TYPE"));
                    }
                }
            }
            // The WHERE clause matches all three names, and ORDER BY sets the row order to Cy, Di,
            // Ed, which the cursor checks below rely on.
            try (Statement statement = connection.createStatement();
                 ResultSet rows = statement.executeQuery("SELECT \"Name\", \"Assigned To\" FROM \"Sample:People\""
                         + " WHERE \"Name\" <> 'over the top now' ORDER BY \"Name\"")) {
                while (rows.next()) {
                    // No entry set Assigned To, so each row reads it as SQL null.
                    assertNull(rows.getString(2));
                }
                // After next() has run past the last row, first() moves back to row 1, so the
                // result set must allow backward movement.
                assertTrue(rows.first());
                assertEquals("Cy", rows.getString(1));
                assertEquals(1, rows.getRow());
                // A negative position counts from the end, so -1 is the last row, Ed, the third.
                assertTrue(rows.absolute(-1));
                assertEquals("Ed", rows.getString(1));
                assertTrue(rows.absolute(2));
                assertEquals(2, rows.getRow());
                // Reading by column label gives the same value as reading by index at row 2.
                assertEquals("Di", rows.getString("Name"));
            }
            connection.close();
            // Once closed, the connection reports itself closed, and isValid fails even with a
            // zero timeout.
            assertTrue(connection.isClosed());
            assertFalse(connection.isValid(0));
        }
    }
}
