package com.zaldetra.arsys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * A component and its settings written to the central configuration forms of a stand-in server
 * (shipped as 070_util/samples/central-config.def) are read back by name.
 */
public class CentralConfigServerTest {

    @Test
    public void settingsOfANewComponentAreReadBack() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("../070_util/samples/central-config.def").getAbsolutePath());

            String guid = CentralConfig.createComponentEntry(user, "sample-component", "com.zaldetra.sample", true);
            assertNotNull(guid);
            // Two name and value pairs are passed and 2 is expected, one entry for each pair; each
            // array holds the setting name first, then its value.
            assertEquals(2, CentralConfig.createSettingEntries(user, guid, "sample-component", "com.zaldetra.sample",
                    Arrays.asList(new String[] { "Port", "8080" }, new String[] { "Host", "localhost" })));
            // Asking only for Port leaves Host out of the map, and the single value still comes
            // back inside a list.
            assertEquals("{Port=[8080]}", CentralConfig.getConfigSettingsAsMap(user, "sample-component", "com.zaldetra.sample", "Port").toString());
        }
    }
}
