package com.zaldetra.arsys.companion.client.bundlelifecycle.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * A bundle's enabled flag read through the bundle and package registry forms of a stand-in
 * server (samples/bundle-registry.def): a disabled bundle reads false, an enabled one true, and
 * one without an entry is taken as enabled.
 */
public class BundleRepositoryServerTest {

    @Test
    public void theEnabledFlagIsReadFromTheBundleRegistry() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("samples/bundle-registry.def").getAbsolutePath());
            for (Object[] bundle : new Object[][] { { "com.zaldetra.cmdb", 0 }, { "com.zaldetra.sample", 1 } }) {
                Entry entry = new Entry();
                entry.put(3280, new Value((String) bundle[0]));
                entry.put(3281, new Value("1.0.0"));
                entry.put(3285, new Value((Integer) bundle[1], DataType.ENUM));
                user.createEntry(BundleRepository.BUNDLE_REGISTRY_FORM, entry);
            }

            BundleRepository repository = new BundleRepository(user);
            assertFalse(repository.isEnabled("com.zaldetra.cmdb"));
            assertTrue(repository.isEnabled("com.zaldetra.sample"));
            assertTrue(repository.isEnabled("com.zaldetra.unknown"));
        }
    }
}
