package com.zaldetra.arsys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * The connection factory's connection logs in to a stand-in server holding the sample form, and
 * SchemaUtil finds the form's schema id by SQL and the form among those holding that field id.
 */
public class ARConnectionFactoryServerTest {

    @Test
    public void aFactoryConnectionFindsTheSampleForm() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARConnection connection = new ARConnectionFactory().createARConnection("localhost", "Demo", "", "", server.getPort(), 0, 0);
            assertEquals(0, connection.login());
            assertTrue(connection.isAdmin());
            connection.getServerUser().importDefFromFile(new File("../029_apiext/samples/people.def").getAbsolutePath());

            Holder<Integer> schemaId = new Holder<Integer>(0);
            assertEquals(0, SchemaUtil.getSchemaId(connection.getServerUser(), "Sample:People", schemaId));
            assertTrue(schemaId.get() > 0);
            assertEquals("[Sample:People]", SchemaUtil.discoverSchema(connection.getServerUser(), new int[] { 536870915 }).toString());
            connection.logout();
        }
    }
}
