package com.zaldetra.arsys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * The factory finds the central configuration forms of a stand-in server (samples/central-config.def),
 * and its ArrayCentralConfig writes a component with two values of one setting in a bulk
 * transaction and reads them back.
 */
public class CentralConfigFactoryServerTest {

    @Test
    public void aComponentAndItsSettingsAreWrittenAndReadBack() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("samples/central-config.def").getAbsolutePath());

            ArrayCentralConfig config = CentralConfigFactory.newInstance(user).newArrayCentralConfig();
            String guid = config.createComponentAndSettings("array-component", "com.zaldetra.sample", "sample",
                    Arrays.asList(new String[] { "Mode", "on" }, new String[] { "Mode", "off" }));
            assertNotNull(guid);
            assertEquals(guid, config.getComponentGUID("array-component", "com.zaldetra.sample"));
            assertEquals("{Mode=[on, off]}", config.getConfigSettingsAsMap("array-component", "com.zaldetra.sample", "%").toString());
        }
    }
}
