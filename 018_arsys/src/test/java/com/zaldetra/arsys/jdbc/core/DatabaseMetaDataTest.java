/*
 * Checks that the JDBC metadata reports the Create Date column of Sample:People as a timestamp,
 * both by its java.sql.Types code and by its type name. The form is first imported through the API
 * user, so that the driver connection opened next on the same port can describe it.
 */
package com.zaldetra.arsys.jdbc.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.Test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/** getColumns of the sample form Sample:People on a stand-in server. */
public class DatabaseMetaDataTest {

    @Test
    public void aColumnCarriesItsSqlTypeAndThatTypesName() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("../029_apiext/samples/people.def").getAbsolutePath());
            try (Connection connection = DriverManager.getConnection("jdbc:arserver://localhost:" + server.getPort(), "Demo", "");
                 ResultSet columns = connection.getMetaData().getColumns(null, null, "Sample:People", null)) {
                while (columns.next()) {
                    // Only the Create Date row is checked; every other column passes through the
                    // loop with no assertion.
                    if (columns.getString("COLUMN_NAME").equals("Create Date")) {
                        assertEquals(Types.TIMESTAMP, columns.getInt("DATA_TYPE"));
                        assertEquals("TIMESTAMP", columns.getString("TYPE_NAME"));
                    }
                }
            }
        }
    }
}
